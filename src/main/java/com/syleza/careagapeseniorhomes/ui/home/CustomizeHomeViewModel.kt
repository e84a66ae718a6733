/*
 * Holds the home screen preferences being customized in one state flow and keeps it in step with
 * the store for the current session. refresh loads stored values, and each edit derives a new
 * value from the current state and passes it to persist, which shows it and saves it. Reverting
 * clears the store first and resets the state only afterwards.
 */
package com.syleza.careagapeseniorhomes.ui.home

import com.syleza.careagapeseniorhomes.App
import com.syleza.careagapeseniorhomes.core.HomePrefs
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class CustomizeHomeViewModel : BaseViewModel() {

    /**
     * Starts as the defaults until refresh has loaded the stored values.
     */
    val prefs = MutableStateFlow(HomePrefs.Default)

    // Loads, saves and reverts each read the session's user and facility ids.
    fun refresh() {
        launch {
            val shown = prefs.value
            val session = session()
            val stored = App.instance.homePrefsStore.current(session.userId, session.facilityId)
            // An edit made while this loaded stays on screen; it is what was saved.
            if (prefs.value === shown) prefs.value = stored
        }
    }

    fun setVisible(tileId: String, visible: Boolean) {
        val current = prefs.value
        val hidden = current.hiddenTileIds.toMutableSet()
        // Because this is a set, hiding an already hidden tile or showing a visible one changes
        // nothing.
        if (visible) hidden.remove(tileId) else hidden.add(tileId)
        // Sorting makes the same hidden set always save as the same list, e.g. hiding "b" with
        // ["c"] gives ["b", "c"]; any manual change also drops the simplified flag.
        persist(current.copy(hiddenTileIds = hidden.toList().sorted(), simplified = false))
    }

    fun setIcon(tileId: String, iconKey: String?) {
        val current = prefs.value
        val overrides = current.iconOverrides.toMutableMap()
        // A null or blank key removes the override instead of storing an empty one.
        if (iconKey.isNullOrBlank()) overrides.remove(tileId) else overrides[tileId] = iconKey
        persist(current.copy(iconOverrides = overrides))
    }

    fun applyDefaultAll() {
        persist(HomePrefs.Default)
    }

    fun applySimplified() {
        // Uses the catalog's simplified hidden set but keeps the current icon overrides.
        persist(
            HomePrefs(
                hiddenTileIds = AdminHomeCatalog.simplifiedHiddenIds(),
                iconOverrides = prefs.value.iconOverrides,
                simplified = true,
            ),
        )
    }

    fun revertToDefault() {
        launch {
            val session = session()
            App.instance.homePrefsStore.revertToDefault(session.userId, session.facilityId)
            // Set only after the store call returns, so if that call throws the state is left as
            // it was.
            prefs.value = HomePrefs.Default
        }
    }

    // Updates the state right away, then saves it in the background.
    private fun persist(next: HomePrefs) {
        // Later edits read this value at once, so quick edits build on each other while each call
        // starts its own save.
        prefs.value = next
        launch {
            val session = session()
            App.instance.homePrefsStore.save(session.userId, session.facilityId, next)
        }
    }
}
