/*
 * Routes window closing to the page bridge's close call and supplies a blank default video poster.
 */
package t.me.blakeblame.berrywitched

import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebView

internal class WebChr : WebChromeClient() {
    override fun onCloseWindow(window: WebView?) {
        super.onCloseWindow(window)
        // Runs close() in the closing window's page, which JSI forwards to Inglis.finishGame.
        window?.evaluateJavascript("appJsInterface.close();", null)
    }

    //small blank bitmap used as the default video poster
    override fun getDefaultVideoPoster(): Bitmap {
        // Nothing is drawn on the ARGB_8888 bitmap, so every pixel stays fully transparent.
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
    }
}
