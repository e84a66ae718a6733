package com.syleza.careagapeseniorhomes

import android.app.Activity
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.syleza.careagapeseniorhomes.stub.installFrontCamera
import com.syleza.careagapeseniorhomes.stub.installKeyStore
import com.syleza.careagapeseniorhomes.testing.screenshot
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start as Android does it: the manifest's launcher intent opens SplashActivity, which hands
 * over to MainActivity after its delay. MainActivity's screen is written to a PNG
 * (system property start.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LauncherStartTest {

    @Test
    fun launcherOpensSplashThenMain() {
        val app = ApplicationProvider.getApplicationContext<App>()
        // Animations off (as the app reads them): the login background's endless drift never lets idleFor end.
        android.provider.Settings.Global.putFloat(app.contentResolver, android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // The host has no camera: the stand-in's front camera is added, with the app allowed to use it.
        installFrontCamera(app)
        // Nor a keystore, where a sign-in keeps the key of the stored password: the stand-in's is added.
        installKeyStore()
        // -Dstart.server=http://localhost:8080/ points the app at the backend stand-in, as Settings does.
        System.getProperty("start.server")?.takeIf { it.isNotBlank() }?.let { runBlocking { app.sessionManager.setBaseUrls(it, it); app.sessionManager.hydrateRuntime() } }
        // Taken from the manifest, so the test follows whichever activity is declared as the
        // launcher.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(launcher, launch).setup().get()
        assertTrue(splash is SplashActivity)

        // 1600 ms must be longer than the splash delay; otherwise no activity has been started yet
        // and the lookup below fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        // The splash finishes itself, so Back from MainActivity doesn't return to it.
        assertTrue(splash.isFinishing)

        // Built from the intent the splash started, so any extras it carries reach MainActivity.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // Gives the first frames 500 ms to draw before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        screenshot(main, File(System.getProperty("start.png") ?: "target/main-screen.png"))
    }
}
