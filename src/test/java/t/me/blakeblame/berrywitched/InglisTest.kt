/*
 * Robolectric and Compose tests for the Inglis activity, driven through the test rule and through
 * JSI objects built on the activity. Helpers find the first GlisView in the window's view tree and
 * read the last URL Robolectric recorded it loading. The tests cover the start page served by the
 * view's client, storage that survives activity recreation, opening links, both quit calls and the
 * back-button dialogs.
 */
package t.me.blakeblame.berrywitched

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.view.children
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

private const val START = "https://127.0.0.1:4404/assets/index.html"

@RunWith(AndroidJUnit4::class)
class InglisTest {
    @get:Rule val rule = createAndroidComposeRule<Inglis>()

    /**
     * Searches the view tree depth-first from the window's decor view and returns the first
     * GlisView, or null if there is none.
     */
    private fun web(v: View = rule.activity.window.decorView): GlisView? =
        v as? GlisView ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull { web(it) }

    private fun loaded() = shadowOf(web()).lastLoadedUrl

    @Test fun startLoadsTheStartPageFromAssets() {
        rule.waitForIdle()
        assertEquals(START, loaded())
        // WebResourceRequest is an interface, so the test builds a main-frame GET request for
        // START by hand.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(START)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // Asks the view's client directly for the response; each !! fails the test if the view or
        // the response is missing.
        val page = web()!!.webViewClient.shouldInterceptRequest(web()!!, request)!!
        assertEquals("text/html", page.mimeType)
        // Reads the whole response body as UTF-8 text.
        assertTrue(page.data.reader().readText().contains("Game"))
    }

    @Test fun storageKeepsValuesAcrossANewInglis() {
        val jsi = JSI(rule.activity)
        assertNull(jsi.getStorage("level"))
        jsi.setStorage("level", "3")
        assertEquals("3", jsi.getStorage("level"))
        jsi.removeItem("level")
        assertNull(jsi.getStorage("level"))
        jsi.setStorage("coins", "10")
        // Recreating the activity makes a new Inglis, so reading "coins" through a fresh JSI shows
        // that the value persisted.
        rule.activityRule.scenario.recreate()
        assertEquals("10", JSI(rule.activity).getStorage("coins"))
    }

    @Test fun openUrlStartsTheBrowserAndIgnoresWhatNothingOpens() {
        val shadow = shadowOf(rule.activity)
        JSI(rule.activity).openUrl("https://example.org/news")
        assertEquals(Uri.parse("https://example.org/news"), shadow.nextStartedActivity.data)
        // From here on, starting an intent that no activity resolves throws, so openUrl(null) must
        // neither throw nor start anything.
        shadowOf(rule.activity.application).checkActivities(true)
        JSI(rule.activity).openUrl(null)
        assertNull(shadow.nextStartedActivity)
    }

    @Test fun finishGameAndCloseQuit() {
        for (quit in listOf<(JSI) -> Unit>({ it.finishGame() }, { it.close() })) {
            // Each quit call gets its own freshly built activity, so one finish cannot affect the
            // other check.
            val inglis = Robolectric.buildActivity(Inglis::class.java).setup().get()
            quit(JSI(inglis))
            assertTrue(inglis.isFinishing)
        }
    }

    @Test fun backShowsExitDialogAndMenuDialog() {
        // Back presses are dispatched on the UI thread.
        val back = { rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() } }
        back()
        rule.onNodeWithText("Вы уверены, что хотите выйти?").assertExists()
        rule.onNodeWithText("НЕТ").performClick()
        rule.onNodeWithText("Вы уверены, что хотите выйти?").assertDoesNotExist()
        back()
        rule.onNodeWithText("МЕНЮ").performClick()
        rule.onNodeWithText("Вернуться в главное меню?").assertExists()
        // Loading a blank page first means the START check below can only pass if confirming the
        // menu dialog reloads the start page.
        rule.runOnUiThread { web()!!.loadUrl("about:blank") }
        rule.onNodeWithText("ДА").performClick()
        rule.onNodeWithText("Вернуться в главное меню?").assertDoesNotExist()
        assertEquals(START, loaded())
        // A third back press, confirmed with "ДА", must finish the activity.
        back()
        rule.onNodeWithText("ДА").performClick()
        assertTrue(rule.activity.isFinishing)
    }
}
