/*
 * Builds a transparent WebView with JavaScript, DOM storage, multiple windows and autoplay
 * enabled, and wires it to a JSI bridge named appJsInterface, a WebCli client and a WebChr chrome
 * client. The constructor runs init, so every instance is configured before it is used. The scroll
 * overrides ignore scroll requests, so the page stays at its origin.
 */
package t.me.blakeblame.berrywitched

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.webkit.WebView

class GlisView(
    context: Context
) : WebView(context) {

    init {
        this.init()
    }

    fun init() {
        setBackgroundColor(Color.TRANSPARENT)
        this.enableJavascript()

        settings.apply {
            databaseEnabled = true
            domStorageEnabled = true
            setSupportMultipleWindows(true)
            mediaPlaybackRequiresUserGesture = false
            userAgentString = "Mozilla/5.0 (Linux; Android; Inglis) AppleWebKit/537.36 Chrome"
        }

        // The name must match the appJsInterface object used by the scripts that WebCli and WebChr
        // inject; JSI casts context to Inglis, so this view must be created with an Inglis
        // context.
        addJavascriptInterface(JSI(context), "appJsInterface")
        webViewClient = WebCli(context)
        webChromeClient = WebChr()
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun enableJavascript() {
        settings.apply {
            javaScriptCanOpenWindowsAutomatically = true
            setJavaScriptEnabled(true)
        }
    }


    //scrolling is disabled
    override fun scrollTo(x: Int, y: Int) {}

    /**
     * Left empty so scroller and fling animations never update the scroll position.
     */
    override fun computeScroll() {}

    override fun overScrollBy(
        deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int,
        scrollRangeX: Int, scrollRangeY: Int, maxOverScrollX: Int,
        maxOverScrollY: Int, isTouchEvent: Boolean
    ): Boolean {
        // Returning false without calling super means no over-scroll is applied.
        return false
    }

}
