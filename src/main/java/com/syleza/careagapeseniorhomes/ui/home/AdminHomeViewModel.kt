package com.syleza.careagapeseniorhomes.ui.home

import com.syleza.careagapeseniorhomes.App
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.core.HomePrefs
import com.syleza.careagapeseniorhomes.core.PushRegistration
import com.syleza.careagapeseniorhomes.core.Roles
import com.syleza.careagapeseniorhomes.data.api.FacilityApi
import com.syleza.careagapeseniorhomes.data.api.P2Api
import com.syleza.careagapeseniorhomes.data.api.ResidentApi
import com.syleza.careagapeseniorhomes.data.model.FacilityCensusDashboard
import com.syleza.careagapeseniorhomes.data.model.FacilityResident
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** Census card, unread chat count, saved home prefs and the FAB's resident list for the admin home. */
class AdminHomeViewModel : BaseViewModel() {
    /**
     * The dashboard stays Loading until the first refresh completes.
     */
    val dashboard = MutableStateFlow<UiState<FacilityCensusDashboard>>(UiState.Loading)
    val unreadChat = MutableStateFlow(0)
    val facilityName = MutableStateFlow("")
    val isAdmin = MutableStateFlow(false)
    val homePrefs = MutableStateFlow(HomePrefs.Default)
    val residents = MutableStateFlow<List<FacilityResident>>(emptyList())
    val residentsLoading = MutableStateFlow(false)

    fun refresh() {
        // The facility may have changed since the last visit, so the picker list is fetched again.
        residents.value = emptyList()
        // facilityName and isAdmin are set from the session inside the load block, so they change
        // only when this load runs.
        load(dashboard) {
            val s = session()
            facilityName.value = s.facilityName
            isAdmin.value = Roles.isAdmin(s.role)
            ApiClient.create(FacilityApi::class.java).getCensusDashboard(s.facilityId, s.userId)
        }
        // If the count fails, the error is swallowed and unreadChat keeps its last value (0 before
        // any success).
        launch {
            try {
                unreadChat.value = ApiClient.create(P2Api::class.java).getUnreadCount(session().userId)
            } catch (e: Exception) {
            }
        }
        // Prefs load in their own coroutine, independent of the dashboard and unread requests.
        reloadPrefs()
    }

    fun reloadPrefs() {
        launch {
            val s = session()
            homePrefs.value = App.instance.homePrefsStore.current(s.userId, s.facilityId)
        }
    }

    /** Calls [onReady] at once (the picker shows a spinner) and fetches the residents if not loaded. */
    fun loadResidentsIfNeeded(onReady: () -> Unit) {
        onReady()
        // A tap skips the fetch while a list is held or a request is in flight. An empty result
        // leaves the list empty, so the next call fetches again.
        if (residents.value.isNotEmpty() || residentsLoading.value) return
        residentsLoading.value = true
        launch {
            try {
                val s = session()
                // On failure the list stays empty, so the next call retries.
                residents.value = ApiClient.create(ResidentApi::class.java).getActiveByFacility(s.facilityId, s.userId)
            } catch (e: Exception) {
            } finally {
                // The flag is cleared in finally. If it stayed true, later calls would return
                // early forever.
                residentsLoading.value = false
            }
        }
    }

    /** Clears the expired session, then calls [onDone]. */
    fun onSessionExpired(onDone: () -> Unit) {
        launch {
            // The session is cleared before onDone, so the screen onDone navigates to no longer
            // sees the old session.
            sessionManager.clear()
            onDone()
        }
    }

    /** Unregisters push, clears the session, then calls [onDone]. */
    fun logout(onDone: () -> Unit) {
        launch {
            // onDone runs only after both the push unregister and the session clear have finished.
            PushRegistration.unregister()
            sessionManager.clear()
            onDone()
        }
    }

    /** Turns the caregiver view on, then calls [onDone]. */
    fun switchToCaregiver(onDone: () -> Unit) {
        launch {
            sessionManager.setCaregiverView(true)
            onDone()
        }
    }
}
