package com.syleza.careagapeseniorhomes

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.syleza.careagapeseniorhomes.core.AppPrefs
import com.syleza.careagapeseniorhomes.core.AppPrefsStore
import com.syleza.careagapeseniorhomes.core.BiometricGate
import com.syleza.careagapeseniorhomes.core.PushRegistration
import com.syleza.careagapeseniorhomes.core.Session
import com.syleza.careagapeseniorhomes.core.UsageReporter
import com.syleza.careagapeseniorhomes.ui.AppNavHost
import com.syleza.careagapeseniorhomes.ui.components.AppBackground
import com.syleza.careagapeseniorhomes.ui.security.AppLockScreen
import com.syleza.careagapeseniorhomes.ui.theme.SylezaTheme
import com.syleza.careagapeseniorhomes.ui.theme.isCkDark
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MainActivity : FragmentActivity() {

    // Last user touch on this screen (elapsedRealtime — monotonic across device sleep).
    private val lastInteraction = MutableStateFlow(SystemClock.elapsedRealtime())

    // Route asked for by a tapped push notification (PushService's extras); AppNavHost opens it.
    private val pushRoute = MutableStateFlow<String?>(null)

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        readPush(intent)
    }

    private fun readPush(intent: Intent) {
        val route = intent.getStringExtra("push_route").orEmpty()
        // A {placeholder} in the route takes the message's reference id.
        if (route.isNotEmpty()) {
            pushRoute.value = route.replace(Regex("\\{\\w+\\}"), intent.getStringExtra("push_reference_id").orEmpty())
        }
    }

    override fun onStop() {
        super.onStop()
        // Usage data is pushed out whenever the screen leaves view.
        UsageReporter.flushSoon()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // elapsedRealtime keeps counting through sleep, so idle time includes time with the screen
        // off.
        lastInteraction.value = SystemClock.elapsedRealtime()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) readPush(intent)
        setContent {
            val loadedPrefs by App.instance.appPrefsStore.prefs
                .collectAsState(initial = null)
            // Default prefs stand in until the store emits; loaded stays false so the lock is not
            // judged on those defaults.
            val prefs = loadedPrefs ?: AppPrefs()

            SylezaTheme(themeMode = prefs.themeMode) {
                SystemBars(dark = isCkDark())
                AppBackground {
                    AppNavHost(pushRoute)
                    AppLock(prefs = prefs, loaded = loadedPrefs != null)
                }
            }
        }
    }

    /**
     * App lock over a logged-in session. Unlocks with the PIN or biometrics; five wrong PINs
     * sign the user out. Only gated while the lock is on and a session is logged in.
     */
    @Composable
    private fun AppLock(prefs: AppPrefs, loaded: Boolean) {
        // The lock is judged only once both the prefs and the stored session have loaded.
        val loadedSession by App.instance.sessionManager.session.collectAsState(initial = null)
        val session = loadedSession ?: Session()
        val ready = loaded && loadedSession != null
        val scope = rememberCoroutineScope()
        val lifecycleOwner = LocalLifecycleOwner.current
        val prefsStore = App.instance.appPrefsStore
        val active = prefs.appLock && session.isLoggedIn

        var unlocked by remember { mutableStateOf(false) }
        var systemPrompting by remember { mutableStateOf(false) }
        var entered by remember { mutableStateOf("") }
        var error by remember { mutableStateOf<String?>(null) }
        val biometricReady = remember { BiometricGate.isAvailable(this@MainActivity) }
        var prevActive by remember { mutableStateOf<Boolean?>(null) }
        // Set once ON_STOP is seen, so only a real trip to the background triggers the resume check.
        var wasStopped by remember { mutableStateOf(false) }

        // Once prefs are loaded, track arming changes. The first value seen leaves the lock
        // closed; arming later (false -> true) keeps the current session unlocked; disarming
        // resets the unlocked flag.
        LaunchedEffect(active, ready) {
            // Until prefs and session load, active is built from defaults, so recording it here
            // would treat the real first value as a change.
            if (!ready) return@LaunchedEffect
            val was = prevActive
            prevActive = active
            when {
                !active -> unlocked = false
                // Turning the lock on while in use must not lock the person who just enabled it. A
                // null previous value, seen on first load, leaves the lock closed.
                was == false -> unlocked = true // newly armed: stay unlocked
            }
        }

        // Re-lock on return to the foreground (ON_START) after the app was stopped for at least
        // the auto-lock delay. ON_PAUSE is ignored.
        DisposableEffect(lifecycleOwner, active, prefs.autoLockDelay, unlocked) {
            // The observer reads active and unlocked from when it was created, which is why those
            // values are keys and the observer is rebuilt whenever they change.
            val observer = LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_STOP -> {
                        wasStopped = true
                        // Record the last active time for the check on the next ON_START.
                        scope.launch { prefsStore.markActive() }
                    }
                    Lifecycle.Event.ON_START -> {
                        // Let pending medication passes sync on return to the foreground.
                        App.instance.medPassSync.onForeground()
                        // ON_START also fires on first launch. Without the flag, that launch would
                        // be checked against a stale lastActiveAt.
                        if (wasStopped) {
                            wasStopped = false
                            // A session that is already locked needs no elapsed-time check.
                            if (active && unlocked) {
                                scope.launch {
                                    // Wall-clock time, not elapsedRealtime, because lastActiveAt
                                    // was stored by markActive at ON_STOP and has to be compared
                                    // on the same clock across a process restart.
                                    val elapsed = System.currentTimeMillis() - prefsStore.lastActiveAt()
                                    if (elapsed >= prefs.autoLockDelay.millis) {
                                        lock(unlocked = { unlocked = it }, onPin = { entered = it }, onError = { error = it })
                                    }
                                }
                            }
                        }
                    }
                    else -> Unit
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
        }

        // Inactivity timeout: re-lock after on-screen idleness while in the foreground, never
        // sooner than 15 s. Any user interaction (onUserInteraction) resets the clock.
        LaunchedEffect(active, unlocked, prefs.autoLockDelay) {
            if (!active || !unlocked) return@LaunchedEffect
            // The floor keeps a short auto-lock delay from locking while someone is reading; with
            // a 5 s delay the idle timeout is still 15 s.
            val timeoutMs = maxOf(prefs.autoLockDelay.millis, 15_000L)
            while (true) {
                // A one-second poll, so an idle lock fires up to about a second after the timeout
                // is reached.
                delay(1_000)
                if (SystemClock.elapsedRealtime() - lastInteraction.value >= timeoutMs) {
                    lock(unlocked = { unlocked = it }, onPin = { entered = it }, onError = { error = it })
                    return@LaunchedEffect
                }
            }
        }

        // Auto-open the biometric prompt while locked, unless an error is showing.
        LaunchedEffect(active, unlocked) {
            // While an error message is showing, the prompt stays closed so it does not hide the
            // message. The user reopens it through onBiometric, which clears the error first.
            if (ready && active && !unlocked && error == null) {
                authenticate(biometricReady, this@MainActivity, systemPrompting, scope,
                    onPrompt = { systemPrompting = it }, onUnlock = { unlocked = it },
                    clearPin = { entered = it }, onError = { error = it }, prefsStore, prefs)
            }
        }

        if (ready && active && !unlocked) {
            AppLockScreen(
                onBiometric = {
                    error = null
                    authenticate(biometricReady, this@MainActivity, systemPrompting, scope,
                        onPrompt = { systemPrompting = it }, onUnlock = { unlocked = it },
                        clearPin = { entered = it }, onError = { error = it }, prefsStore, prefs)
                },
                onPinSubmit = { pin ->
                    scope.launch {
                        if (prefsStore.verifyPin(pin)) {
                            unlock(scope, { unlocked = it }, { entered = it }, { error = it }, prefsStore)
                        } else {
                            entered = ""
                            val attempts = prefsStore.registerFailedPin()
                            // Five tries in total. The count comes back from the store, so it
                            // persists across restarts until resetFailedPin is called.
                            val left = AppPrefsStore.MAX_PIN_ATTEMPTS - attempts
                            if (left > 0) {
                                // The plural matches the count, for example "1 attempt left" and
                                // "2 attempts left".
                                error = "Wrong PIN. $left attempt${if (left != 1) "s" else ""} left."
                            } else {
                                // Out of attempts: reset the counter and sign out; the last
                                // warning does not carry over to the next session.
                                error = null
                                prefsStore.resetFailedPin()
                                // Push is unregistered before the session is cleared, while the
                                // session still exists.
                                PushRegistration.unregister()
                                App.instance.sessionManager.clear()
                            }
                        }
                    }
                },
                onSignOut = {
                    scope.launch {
                        PushRegistration.unregister()
                        App.instance.sessionManager.clear()
                        // Locking also clears the typed PIN and any error, so nothing carries over
                        // to the next session.
                        lock(unlocked = { unlocked = it }, onPin = { entered = it }, onError = { error = it })
                    }
                },
                biometricEnabled = biometricReady,
                pinEnabled = prefs.hasPin,
                pin = entered,
                onPinChange = { entered = it; error = null },
                maxPinLength = AppPrefsStore.MAX_PIN_LENGTH,
                error = error,
            )
        }
    }

    private fun lock(
        unlocked: (Boolean) -> Unit,
        onPin: (String) -> Unit,
        onError: (String?) -> Unit,
    ) {
        unlocked(false)
        onPin("")
        onError(null)
    }

    private fun unlock(
        scope: CoroutineScope,
        unlocked: (Boolean) -> Unit,
        clearPin: (String) -> Unit,
        onError: (String?) -> Unit,
        prefsStore: AppPrefsStore,
    ) {
        // The lock screen is dropped at once. The failed-PIN reset and the activity timestamp are
        // saved afterward in the background.
        unlocked(true)
        clearPin("")
        onError(null)
        scope.launch {
            prefsStore.resetFailedPin()
            // Refreshing lastActiveAt keeps the next foreground check from re-locking straight
            // away on an old timestamp.
            prefsStore.markActive()
        }
    }

    private fun authenticate(
        enabled: Boolean,
        activity: FragmentActivity,
        systemPrompting: Boolean,
        scope: CoroutineScope,
        onPrompt: (Boolean) -> Unit,
        onUnlock: (Boolean) -> Unit,
        clearPin: (String) -> Unit,
        onError: (String?) -> Unit,
        prefsStore: AppPrefsStore,
        prefs: AppPrefs,
    ) {
        // This guard stops a second system prompt from stacking while one is already open, whether
        // opened automatically or from the button.
        if (systemPrompting || !enabled) return
        onPrompt(true)
        BiometricGate.prompt(
            activity,
            subtitle = "Syleza is locked",
            onResult = { success ->
                onPrompt(false)
                if (success) {
                    unlock(scope, onUnlock, clearPin, onError, prefsStore)
                }
            },
            onUnavailable = {
                onError(if (prefs.hasPin) "Too many attempts. Enter your PIN instead." else "Too many attempts. Sign in with your password.")
            },
        )
    }

}

/**
 * Tints the status and navigation bars for the current theme. The status bar
 * stays dark in both themes, so its icons are always light; the navigation-bar
 * icons follow the theme.
 */
@Composable
internal fun SystemBars(dark: Boolean) {
    val view = androidx.compose.ui.platform.LocalView.current
    // Both status colors are dark, which is why light status icons are forced below.
    val statusColor = if (dark) 0xFF16233F.toInt() else 0xFF1E315A.toInt()
    val navColor = if (dark) 0xFF101418.toInt() else 0xFFF5F7FA.toInt()
    SideEffect {
        // Assumes the view's context is an Activity; any other context makes this cast throw.
        val window = (view.context as Activity).window
        window.statusBarColor = statusColor
        window.navigationBarColor = navColor
        val insets = WindowCompat.getInsetsController(window, view)
        insets.isAppearanceLightStatusBars = false
        // Light navigation icons would vanish on the light bar, so dark icons are used in the
        // light theme.
        insets.isAppearanceLightNavigationBars = !dark
    }
}
