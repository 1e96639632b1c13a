/*
 * Shows a page from a loopback address full screen in Compose, with dialogs on back press, and
 * gives the activity methods for storage, opening links and quitting. The activity remembers a
 * WebState whose content holds the url. Webber creates the view, stores it in state.web and loads
 * the url again whenever content changes. A back press sets the dialog number to 1. ExitDialog can
 * then move it to 2, reset it to 0 or finish the activity, and MainMenuDialog reloads the start
 * url. Both dialogs use DialogBox for the frame and title and DialogButtons for the button row.
 */
package t.me.blakeblame.berrywitched

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView

/**
 * copy replaces the alpha, so the E4 byte in the literal has no effect and the backdrop is black
 * at 0.8 opacity.
 */
private val DialogBackground = Color(0xE4000000).copy(alpha = 0.8f)
/**
 * Public, unlike the two colours around it, so other code can use it too.
 */
val ButtonTextColor = Color(0xFFF90043)
private val DialogTextColor = Color(0xFFFEFEFE)
// Декодирует Base64 из строки, записанной задом наперёд.
fun deku(k: String): String = String(Base64.decode(k.reversed(), Base64.DEFAULT))

/**
 * Has three buttons: MENU hands over to the main-menu dialog, NO closes this dialog and YES quits.
 */
@Composable fun ExitDialog(onMenu: () -> Unit, onNo: () -> Unit, onYes: () -> Unit) {
    DialogBox("Закрыть") {
        Text("Вы уверены, что хотите выйти?", Modifier.padding(bottom = 8.dp), DialogTextColor)
        DialogButtons(onMenu = onMenu, onNo = onNo, onYes = onYes)
    }
}

/**
 * Passes no title, so DialogBox leaves out the header row.
 */
@Composable fun MainMenuDialog(onNo: () -> Unit, onYes: () -> Unit) {
    DialogBox {
        Text("Вернуться в главное меню?", Modifier.padding(bottom = 8.dp), DialogTextColor)
        DialogButtons(onNo = onNo, onYes = onYes)
    }
}

@Composable fun DialogBox(title: String = "", content: @Composable ColumnScope.() -> Unit) {
    Box(Modifier.clip(RoundedCornerShape(5.dp)).background(DialogBackground)) {
        Column(
            Modifier.padding(start = 16.dp, top = 16.dp, end = 8.dp).fillMaxWidth()
        ) {
            // An empty title drops the header row, as MainMenuDialog does.
            if (title != "") Text(
                title,
                Modifier.padding(bottom = 8.dp).align(Alignment.CenterHorizontally),
                DialogTextColor, 16.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            content()
        }
    }
}

/**
 * When onMenu is null, the MENU button is left out and NO and YES are pushed to the right end.
 * When onMenu is given, MENU sits at the left and NO and YES at the right. onYes defaults to doing
 * nothing.
 */
@Composable private fun DialogButtons(
    menu: String = "МЕНЮ", no: String = "НЕТ", yes: String = "ДА", onMenu: (() -> Unit)? = null,
    onNo: () -> Unit, onYes: () -> Unit = {}
) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = if (onMenu != null) Arrangement.SpaceBetween else Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        if (onMenu != null) TextButton(onMenu) { Text(menu, color = ButtonTextColor) }
        Row(verticalAlignment = Alignment.Top) {
            TextButton(onNo) { Text(no, color = ButtonTextColor) }
            TextButton(onYes) { Text(yes, color = ButtonTextColor) }
        }
    }
}

/**
 * The WebState is kept across recompositions, but content is replaced with a fresh WebContent
 * on each one, so a new url or headers reaches the collector in Webber.
 */
@Composable fun rememberWebViewState(url: String, headers: Map<String, String> = emptyMap())
        : WebState = remember { WebState(WebContent(url, headers)) }.apply { content = WebContent(url, headers) }

@Composable
fun Webber(
    modifier: Modifier = Modifier,
    state: WebState = rememberWebViewState(
        "https://127.0.0.1:4404/assets/index.html"
    ), captureBackPresses: Boolean = false, onBackPressed: () -> Unit = {},
    onCreated: (GlisView) -> Unit = {}, factory: ((Context) -> GlisView)? = null)
{
    // Back presses go to onBackPressed only while captureBackPresses is true.
    BackHandler(captureBackPresses, onBackPressed)
    state.web?.let { v ->
        LaunchedEffect(v, state) {
            // snapshotFlow emits the current content first and then each new value, and every
            // emission calls loadUrl with that url and its headers. The effect restarts if the
            // view or the state object changes.
            snapshotFlow { state.content }.collect { v.loadUrl(it.url, it.additionalHttpHeaders) }
        }
    }
    AndroidView(
        factory = { context -> (factory?.invoke(context) ?: GlisView(context)).also {
            onCreated(it)
            it.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Storing the view here lets the loading effect and the main-menu reload reach it.
            state.web = it
        }}, modifier
    )
}

/** The app's activity: the game page full screen, its storage, links, quitting and the back dialogs. */
class Inglis : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Same url as the default in Webber. The main-menu dialog reloads it.
            val state = rememberWebViewState("https://127.0.0.1:4404/assets/index.html")
            // 0: no dialog, 1: ExitDialog, 2: MainMenuDialog
            var dialog by remember { mutableIntStateOf(0) }
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Webber(
                    Modifier.fillMaxSize(), state, captureBackPresses = true, onBackPressed = { dialog = 1 }
                )
                if (dialog == 1) ExitDialog(onMenu = { dialog = 2 }, onNo = { dialog = 0 }, onYes = ::fin)
                // YES closes the dialog and reloads the start url. Nothing is loaded if the view
                // has not been created yet.
                if (dialog == 2) MainMenuDialog(onNo = { dialog = 0 }) {
                    dialog = 0
                    state.web?.loadUrl(state.content.url)
                }
            }
        }
    }

    // JSI calls these on the WebView's thread.
    fun fin() = runOnUiThread { finish() }

    fun finishGame() = fin()

    /**
     * Fetched again on each access. getPreferences returns the preferences file private to this
     * activity.
     */
    private val storage get() = getPreferences(MODE_PRIVATE)

    /**
     * apply changes the in-memory value at once and writes it to disk in the background.
     */
    fun setStorage(key: String, value: String) = storage.edit().putString(key, value).apply()

    /**
     * Returns null when the key has never been set or has been removed.
     */
    fun getStorage(key: String): String? = storage.getString(key, null)

    fun removeItem(key: String) = storage.edit().remove(key).apply()

    fun openUrl(url: String) {
        try {
            // Uri.parse does not check the url. Only ActivityNotFoundException is caught; any
            // other exception from startActivity is thrown on to the caller.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // Nothing here opens this url.
        }
    }
}
