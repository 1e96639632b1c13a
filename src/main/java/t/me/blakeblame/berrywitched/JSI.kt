/*
 * Exposes methods that page JavaScript calls through the appJsInterface bridge, and each one
 * forwards to the Inglis context. Together with the Storage overrides in WebCli, it routes the
 * page's storage reads, writes and removals to Inglis.
 */
package t.me.blakeblame.berrywitched

import android.content.Context
import android.webkit.JavascriptInterface

import java.io.IOException

internal class JSI(private var context: Context) {

    @JavascriptInterface
    fun finishGame() {
        (context as Inglis).fin()
    }

    @JavascriptInterface
    fun setStorage(key: String?, value: String?) {
        // Inglis is called only when both key and value are non-null; otherwise the call is
        // silently ignored.
        key?.let {
            value?.let {
                (context as Inglis).setStorage(key, value)
            }
        }
    }

    @JavascriptInterface
    @Throws(IOException::class)
    fun getStorage(key: String?): String? {
        // A null or empty key returns an empty string without consulting Inglis.
        return if (!key.isNullOrEmpty())
            (context as Inglis).getStorage(key)
        else
            ""
    }

    /**
     * The names are crossed: close calls Inglis.finishGame, while finishGame calls Inglis.fin.
     */
    @JavascriptInterface
    fun close() {
        (context as Inglis).finishGame()
    }

    @JavascriptInterface
    fun removeItem(key: String?) {
        if (!key.isNullOrEmpty())
            (context as Inglis).removeItem(key)
    }

    /**
     * A null url is passed on as an empty string.
     */
    @JavascriptInterface
    fun openUrl(url: String?) {
        (context as Inglis).openUrl(url ?: "")
    }

    //no-ops
    @JavascriptInterface
    fun stopMovie() {}

    @JavascriptInterface
    fun clear() {}
}
