/*
 * Holds a URL to load plus extra HTTP headers, empty by default.
 */
package t.me.blakeblame.berrywitched

data class WebContent(
    val url: String,
    val additionalHttpHeaders: Map<String, String> = emptyMap()
)
