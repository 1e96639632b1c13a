/*
 * Serves bundled assets under a local domain. At each page start it replaces the Storage prototype
 * methods, so the page's storage calls go through the appJsInterface bridge instead of the
 * WebView's own storage.
 */
package t.me.blakeblame.berrywitched

import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import androidx.webkit.WebViewAssetLoader
import androidx.webkit.WebViewClientCompat

internal class WebCli(context: Context) : WebViewClientCompat() {
    //Redirect Storage.prototype methods to the app's JS interface
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // Only setItem, getItem and removeItem are replaced, so clear, key and length still use
        // native storage.
        view?.evaluateJavascript(
            "Storage.prototype.setItem=function(t,e){appJsInterface.setStorage(t,e)},Storage.prototype.getItem=function(t){return appJsInterface.getStorage(t)},Storage.prototype.removeItem=function(t){appJsInterface.removeItem(t)};",
            null
        )
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

    }

    private val assetLoader = WebViewAssetLoader.Builder()
        .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(context))
        .setDomain("127.0.0.1:4404")
        .build()

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        // Returns null for URLs the loader does not match, which lets the WebView fetch them
        // normally.
        return assetLoader.shouldInterceptRequest(request.url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Returning false keeps every navigation inside this WebView.
        return false
    }
}
