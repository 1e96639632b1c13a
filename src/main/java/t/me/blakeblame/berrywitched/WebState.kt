/*
 * Holds Compose-observable state for a web screen: the current content and the attached GlisView,
 * both of which trigger recomposition when reassigned.
 */
package t.me.blakeblame.berrywitched

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class WebState(webContent: WebContent) {
    var content by mutableStateOf(webContent)
    internal var web: GlisView? by mutableStateOf(null)
}
