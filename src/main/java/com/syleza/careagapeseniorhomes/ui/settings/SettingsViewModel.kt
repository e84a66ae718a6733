/*
 * Backs a settings screen by exposing the session, a user-facing message and app preferences as
 * observable state flows. Each action runs in a coroutine through launch and writes to a store
 * first, either sessionManager or App.instance.appPrefsStore. It then patches the matching flow in
 * memory, so observers update without a reload. refresh and refreshPrefs reload whole values from
 * those stores.
 */
package com.syleza.careagapeseniorhomes.ui.settings

import com.syleza.careagapeseniorhomes.App
import com.syleza.careagapeseniorhomes.BuildConfig
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.core.AppPrefs
import com.syleza.careagapeseniorhomes.core.AutoLockDelay
import com.syleza.careagapeseniorhomes.core.PushRegistration
import com.syleza.careagapeseniorhomes.core.Session
import com.syleza.careagapeseniorhomes.core.ThemeMode
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class SettingsViewModel : BaseViewModel() {
    /**
     * Holds a default Session until refresh loads the stored one.
     */
    val session = MutableStateFlow(Session())
    /**
     * Null means nothing to show; actions overwrite it and nothing here resets it.
     */
    val message = MutableStateFlow<String?>(null)
    /** Security + appearance preferences (theme, app lock, PIN). */
    val prefs = MutableStateFlow(AppPrefs())

    fun refresh() {
        launch { session.value = sessionManager.current() }
    }

    /** Saves the API and web base URLs, each given a trailing "/" when not empty. */
    fun saveServer(apiUrl: String, webUrl: String) {
        launch {
            // Trims, then appends a slash only when absent, so "host/api " becomes "host/api/"; an
            // empty entry stays empty and reaches the fallback below.
            val api = apiUrl.trim().let { if (it.isNotEmpty() && !it.endsWith("/")) "$it/" else it }
            val web = webUrl.trim().let { if (it.isNotEmpty() && !it.endsWith("/")) "$it/" else it }
            sessionManager.setBaseUrls(api, web)
            // Blank entries fall back to the build's default server.
            ApiClient.configure(
                api.ifBlank { BuildConfig.API_BASE_URL },
                web.ifBlank { BuildConfig.WEB_BASE_URL },
            )
            message.value = "Server settings saved."
            // Reloads the session so the session flow reflects the URLs just saved.
            refresh()
        }
    }

    fun refreshPrefs() {
        launch { prefs.value = App.instance.appPrefsStore.current() }
    }

    fun setThemeMode(mode: ThemeMode) {
        launch {
            App.instance.appPrefsStore.setThemeMode(mode)
            // The store is written before state, and copy leaves the other preference fields
            // untouched.
            prefs.value = prefs.value.copy(themeMode = mode)
        }
    }

    fun setAppLock(enabled: Boolean) {
        launch {
            App.instance.appPrefsStore.setAppLock(enabled)
            prefs.value = prefs.value.copy(appLock = enabled)
            message.value = if (enabled) "Elderleaf will lock itself when left unused."
                            else "App lock turned off."
        }
    }

    fun setAutoLockDelay(delay: AutoLockDelay) {
        launch {
            App.instance.appPrefsStore.setAutoLockDelay(delay)
            prefs.value = prefs.value.copy(autoLockDelay = delay)
        }
    }

    fun setPin(pin: String, onDone: () -> Unit) {
        launch {
            App.instance.appPrefsStore.setPin(pin)
            // Only the flag is kept in state; the PIN text itself stays in the store.
            prefs.value = prefs.value.copy(hasPin = true)
            message.value = "PIN set."
            // Runs after the store write, from inside the coroutine.
            onDone()
        }
    }

    fun clearPin() {
        launch {
            App.instance.appPrefsStore.clearPin()
            prefs.value = prefs.value.copy(hasPin = false)
            message.value = "PIN removed."
        }
    }

    fun logout(onDone: () -> Unit) {
        launch {
            // Stop push delivery for this device, then clear the session.
            PushRegistration.unregister()
            sessionManager.clear()
            // Invoked only after the session is cleared, so the caller acts on a signed-out state.
            onDone()
        }
    }
}
