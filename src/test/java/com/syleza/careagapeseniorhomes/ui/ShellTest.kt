package com.syleza.careagapeseniorhomes.ui

import android.app.NotificationManager
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.syleza.careagapeseniorhomes.App
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.core.PushRegistration
import com.syleza.careagapeseniorhomes.core.PushService
import com.syleza.careagapeseniorhomes.core.SessionHolder
import com.syleza.careagapeseniorhomes.core.ThemeMode
import com.syleza.careagapeseniorhomes.core.UsageReporter
import com.syleza.careagapeseniorhomes.data.api.ClinicalApi
import com.syleza.careagapeseniorhomes.testing.TestBackend
import com.syleza.careagapeseniorhomes.testing.await
import com.syleza.careagapeseniorhomes.ui.home.FacilityPickerScreen
import com.syleza.careagapeseniorhomes.ui.login.LoginScreen
import com.syleza.careagapeseniorhomes.ui.login.LoginViewModel
import com.syleza.careagapeseniorhomes.ui.settings.SettingsScreen
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Sign-in, settings, sign-out, facility choice, push and usage reports against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @get:Rule val compose = createComposeRule()
    /**
     * Set inside setContent, so route() and any nav call work only after show or setContent has
     * run.
     */
    private lateinit var nav: NavHostController
    private val sessions get() = App.instance.sessionManager
    private val prefs get() = App.instance.appPrefsStore

    private fun waitText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    private fun field(label: String) = compose.onNode(hasText(label, substring = true) and hasSetTextAction()).performScrollTo()
    private val signIn get() = compose.onNode(hasText("Sign in") and hasClickAction())
    /**
     * runOnIdle lets composition and navigation settle before the route is read.
     */
    private fun route() = compose.runOnIdle { nav.currentDestination?.route }

    /** [start] in a NavHost that also holds the routes the shell screens open. */
    private fun show(start: String = "screen", screen: @Composable () -> Unit) = compose.setContent {
        nav = rememberNavController()
        NavHost(nav, start) {
            composable(start) { screen() }
            // minus(start) keeps the start route from being registered twice. For example,
            // show(Routes.Login) registers Login with the screen, then "screen", AdminHome and
            // CaregiverHome as empty destinations that navigation can land on.
            listOf("screen", Routes.Login, Routes.AdminHome, Routes.CaregiverHome).minus(start).forEach { composable(it) {} }
        }
    }

    @Test fun loginStaysOnBadInputThenOpensHomeForRole() {
        // Clearing the session leaves the login form without a saved user.
        runBlocking { sessions.clear() }
        show(Routes.Login) { LoginScreen(nav) }
        field("Server URL").performTextReplacement(TestBackend.url)
        // Tapped with empty username and password first, to hit the missing-input message.
        signIn.performScrollTo().performClick()
        waitText("Enter your username and password.")
        field("Username").performTextReplacement("admin")
        field("Password").performTextReplacement("wrong")
        signIn.performScrollTo().performClick()
        waitText("Invalid username or password.")
        // A wrong password keeps the app on the login route.
        assertEquals(Routes.Login, route())
        field("Password").performTextReplacement("Admin#2025")
        signIn.performScrollTo().performClick()
        compose.waitUntil(10_000) { route() == Routes.AdminHome }
        val s = runBlocking { sessions.current() }
        assertTrue(s.isLoggedIn && !s.caregiverView)
        assertEquals(TestBackend.url, s.apiBaseUrl)

        // Caregiver roles start in the caregiver view.
        var home: String? = null
        // Called on the view model with no UI; await idles the main looper until the callback
        // hands over the home route.
        LoginViewModel().login("relief", "Relief#2025", TestBackend.url) { home = it }
        assertEquals(Routes.CaregiverHome, await { home })
        assertTrue(runBlocking { sessions.current() }.caregiverView)
    }

    @Test fun settingsChangePrefsAndServerThenSignOutKeepsLoginRestore() {
        TestBackend.signIn()
        // The switch starts off and no PIN is stored, so the first click turns the lock on.
        runBlocking { prefs.setAppLock(false); prefs.clearPin() }
        show { SettingsScreen(navController = nav) }
        waitText("App lock")
        // The app lock switch is taken to be the only toggleable node on the page.
        compose.onNode(isToggleable()).performClick()
        waitText("lock itself")
        compose.onNodeWithText("Set PIN").performScrollTo().performClick()
        // Waits for the dialog's field, whose label holds the digit range.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("digits", substring = true) and hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("digits", substring = true) and hasSetTextAction()).performTextReplacement("1234")
        compose.onNodeWithText("Save").performClick()
        // The dialog is gone once Cancel disappears, which means setPin has called back.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Cancel")).fetchSemanticsNodes().isEmpty() }
        // Opens the theme dropdown, which shows the current mode "System", and picks Dark.
        compose.onNodeWithText("System").performScrollTo().performClick()
        compose.onNodeWithText("Dark").performClick()
        // Writes are asynchronous, so this polls until the PIN, the lock and the theme are all
        // stored.
        val p = await { runBlocking { prefs.current() }.takeIf { it.hasPin && it.appLock && it.themeMode == ThemeMode.Dark } }
        assertEquals(0, p.failedPinAttempts)
        assertTrue(runBlocking { prefs.verifyPin("1234") })

        // Entered without a trailing slash; the saved session must hold the URL with the slash.
        field("API URL").performTextReplacement(TestBackend.url.removeSuffix("/"))
        compose.onNodeWithText("Save server").performScrollTo().performClick()
        await { runBlocking { sessions.current() }.apiBaseUrl.takeIf { it == TestBackend.url } }
        // Saving also reconfigures ApiClient, not just the stored session.
        assertEquals(TestBackend.url, ApiClient.apiBaseUrl)

        compose.onNodeWithText("Sign out").performScrollTo().performClick()
        compose.waitUntil(10_000) { route() == Routes.Login }
        val s = runBlocking { sessions.current() }
        assertFalse(s.isLoggedIn)
        // Sign-out keeps the username and server for the next login but clears the token.
        assertEquals("admin" to TestBackend.url, s.username to s.apiBaseUrl)
        assertEquals("", SessionHolder.token)
        // Resets the prefs here because this class has no @After step.
        runBlocking { prefs.setAppLock(false); prefs.clearPin(); prefs.setThemeMode(ThemeMode.System) }
    }

    @Test fun facilityPickerSetsSessionFacility() {
        TestBackend.signIn("relief", "Relief#2025")
        compose.setContent {
            nav = rememberNavController()
            // The picker starts above "home", so choosing a facility must return there.
            NavHost(nav, "home") { composable("home") {}; composable(Routes.FacilityPicker) { FacilityPickerScreen(nav) } }
        }
        compose.runOnIdle { nav.navigate(Routes.FacilityPicker) }
        waitText("Agape Home Pasadena")
        compose.onNodeWithText("Agape Home Pasadena").performClick()
        compose.waitUntil(10_000) { route() == "home" }
        val s = runBlocking { sessions.current() }
        assertEquals("Agape Home Pasadena", s.facilityName)
        // The in-memory SessionHolder must follow the stored facility.
        assertEquals(s.facilityId, SessionHolder.facilityId)
    }

    @Test fun pushShowsNotificationAndRegistersUntilSignOut() {
        val service = Robolectric.setupService(PushService::class.java)
        // A data-only message: its route, reference id and title drive the notification.
        service.onMessageReceived(RemoteMessage(mapOf("route" to "medPass", "referenceId" to "7", "title" to "Med pass due"), null))
        val posted = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("syleza_medpass", posted.channelId)
        val tap = shadowOf(posted.contentIntent).savedIntent
        // Tapping the notification carries the route and reference id as intent extras.
        assertEquals("medPass" to "7", tap.getStringExtra("push_route") to tap.getStringExtra("push_reference_id"))

        TestBackend.signIn()
        val token = FirebaseMessaging.getInstance().token.result
        val api = ApiClient.create(ClinicalApi::class.java)
        // Registration runs asynchronously, so the next line probes for it.
        PushRegistration.register()
        // The device is on the stand-in's list once unregistering it reports so.
        await { runBlocking { api.unregisterPushDevice(mapOf("Token" to token)) }.message?.takeIf { it == "Device unregistered." } }
        runBlocking { api.registerPushDevice(com.syleza.careagapeseniorhomes.data.model.PushRegisterRequest(1, "android", token, null, null)) }
        // Sign-out unregisters before the session (and its token) is cleared.
        runBlocking { PushRegistration.unregister(); sessions.clear() }
        TestBackend.signIn()
        assertEquals("The device was not registered.", runBlocking { api.unregisterPushDevice(mapOf("Token" to token)) }.message)
    }

    /**
     * Covers a string path argument ("s/7") and an IntType query argument with default 0.
     */
    @Test fun argIntReadsStringAndIntTypeArguments() {
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, "s/{id}") {
                composable("s/{id}") {}
                composable("v?residentId={residentId}", listOf(navArgument("residentId") { type = NavType.IntType; defaultValue = 0 })) {}
            }
        }
        compose.runOnIdle { nav.navigate("s/7") }
        assertEquals(7, compose.runOnIdle { nav.currentBackStackEntry!!.argInt("id") })
        // The route text is reused with "voiceNote" swapped for "v", matching the test-only
        // "v?residentId=" destination.
        compose.runOnIdle { nav.navigate(Routes.voiceNote(12).replace("voiceNote", "v")) }
        assertEquals(12, compose.runOnIdle { nav.currentBackStackEntry!!.argInt("residentId") })
    }

    @Test fun usageReporterSendsScreensAndErrors() {
        TestBackend.signIn()
        val seen = CopyOnWriteArrayList<String>()
        // Port 0 gives a free loopback port. Each request is recorded as its path plus its body,
        // and each reply is 200 with no body (-1).
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { ex ->
            seen += ex.requestURI.path + " " + ex.requestBody.readBytes().decodeToString()
            ex.sendResponseHeaders(200, -1); ex.close()
        }
        server.start()
        try {
            ApiClient.configure("http://localhost:${server.address.port}/", "http://localhost:${server.address.port}/")
            // A route template; the Screens report must carry the name "MedPass" for it.
            UsageReporter.screen("resident/{residentId}/meds")
            UsageReporter.error(IllegalArgumentException("boom"))
            // Asks for an early flush; the await below then waits until both endpoints have been
            // hit.
            UsageReporter.flushSoon()
            await { seen.takeIf { s -> s.any { it.startsWith("/api/Usage/Errors") } && s.any { it.startsWith("/api/Usage/Screens") } } }
            assertTrue(seen.any { it.startsWith("/api/Usage/Screens") && "\"MedPass\"" in it })
            assertTrue(seen.any { it.startsWith("/api/Usage/Errors") && "boom" in it })
        } finally {
            // Stopped in finally so a failed await does not leave the port open.
            server.stop(0)
        }
    }
}
