package com.syleza.careagapeseniorhomes

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.syleza.careagapeseniorhomes.core.ThemeMode
import com.syleza.careagapeseniorhomes.testing.TestBackend
import com.syleza.careagapeseniorhomes.testing.screenshot
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** MainActivity as launched: the app lock over a signed-in session. */
@RunWith(RobolectricTestRunner::class)
class ShellActivityTest {
    /**
     * The empty rule hosts no activity of its own; each test launches MainActivity itself, and the
     * rule finds that activity's composition.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val prefs get() = App.instance.appPrefsStore

    /**
     * Substring matching lets a prefix stand for a message: "Wrong PIN. 1 attempt" matches the
     * singular form as well as the plural.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    private fun waitText(text: String) = compose.waitUntil(10_000) { shown(text) }
    private fun field(label: String) = compose.onNode(hasText(label) and hasSetTextAction()).performScrollTo()
    /**
     * Replaces whatever is in the PIN field and then taps Unlock.
     */
    private fun enterPin(pin: String) {
        compose.onNode(hasText("PIN") and hasSetTextAction()).performTextReplacement(pin)
        compose.onNodeWithText("Unlock").performClick()
    }

    @Test fun launchShowsLoginThenHomeForRole() {
        // With no stored session, the launch opens the login screen.
        runBlocking { App.instance.sessionManager.clear() }
        ActivityScenario.launch(MainActivity::class.java).use {
            waitText("Forgot password?")
            field("Server URL").performTextReplacement(TestBackend.url)
            field("Username").performTextReplacement("admin")
            field("Password").performTextReplacement("Admin#2025")
            compose.onNode(hasText("Sign in") and hasClickAction()).performScrollTo().performClick()
            waitText("Switch to caregiver view")
        }
        // The password is kept for the web chat's sign-in, but never in plain text on disk.
        assertEquals("Admin#2025", runBlocking { App.instance.sessionManager.current().password })
        // Reads the session's private DataStore by reflection through the file-level getDataStore
        // in SessionManagerKt, then checks that no stored value equals the plain password.
        @Suppress("UNCHECKED_CAST") val stored = Class.forName("com.syleza.careagapeseniorhomes.core.SessionManagerKt")
            .getDeclaredMethod("getDataStore", Context::class.java).apply { isAccessible = true }.invoke(null, App.instance) as DataStore<Preferences>
        assertFalse(runBlocking { stored.data.first() }.asMap().values.contains("Admin#2025"))
        TestBackend.signIn("caregiver", "Care#2025")
        ActivityScenario.launch(MainActivity::class.java).use { waitText("Search residents") }
    }

    @Test fun pushTapOpensItsRoute() {
        TestBackend.signIn()
        // The push_route extra "settings" must open Settings, recognised by its "Auto-lock" label.
        val tap = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).putExtra("push_route", "settings")
        ActivityScenario.launch<MainActivity>(tap).use { waitText("Auto-lock") }
    }

    @After fun unlockPrefs() = runBlocking { prefs.setAppLock(false); prefs.clearPin(); prefs.setThemeMode(ThemeMode.System) }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun appLockCountsWrongPinsUnlocksAndSignsOutAfterFive() {
        TestBackend.signIn()
        // The PIN, the lock and the dark theme are stored before launch, so the lock screen is the
        // first thing shown.
        runBlocking { prefs.setPin("2468"); prefs.setAppLock(true); prefs.setThemeMode(ThemeMode.Dark) }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitText("App locked")
            // In the dark theme the title is drawn in a light text colour (target/app-lock-dark.png).
            val title = compose.onNodeWithText("App locked").fetchSemanticsNode().boundsInWindow
            scenario.onActivity { activity ->
                val screen = screenshot(activity, File("target/app-lock-dark.png"))
                // Passes if any pixel inside the title's bounds has a luminance above 0.6, meaning
                // light text on the dark theme.
                assertTrue((title.left.toInt() until title.right.toInt()).any { x ->
                    (title.top.toInt() until title.bottom.toInt()).any { y -> Color.luminance(screen.getPixel(x, y)) > 0.6f }
                })
            }
            enterPin("1111")
            // One wrong PIN leaves 4 attempts, so five are allowed in all.
            waitText("Wrong PIN. 4 attempts left.")
            enterPin("2468")
            compose.waitUntil(10_000) { !shown("App locked") }
            // A correct PIN resets the counter to 0, so the second launch starts again from five
            // attempts.
            assertEquals(0, runBlocking { prefs.current() }.failedPinAttempts)
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            waitText("App locked")
            // Four wrong PINs count down from 4 to 1 attempts left.
            for (left in 4 downTo 1) {
                enterPin("0000")
                waitText("Wrong PIN. $left attempt")
            }
            enterPin("0000")
            // The fifth wrong PIN signs out to the login screen.
            waitText("Forgot password?")
            assertFalse(shown("App locked"))
            assertFalse(runBlocking { App.instance.sessionManager.current() }.isLoggedIn)
            // Signing out also resets the counter, so the next sign-in does not start with used
            // attempts.
            assertEquals(0, runBlocking { prefs.current() }.failedPinAttempts)
        }
    }
}
