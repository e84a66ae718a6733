package com.syleza.careagapeseniorhomes.ui.caregiver

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.core.PushRegistration
import com.syleza.careagapeseniorhomes.core.Roles
import com.syleza.careagapeseniorhomes.data.api.ResidentApi
import com.syleza.careagapeseniorhomes.data.model.FacilityResident
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState

import kotlinx.coroutines.flow.MutableStateFlow

/** Loads the active residents of the caregiver's facility. */
class CaregiverHomeViewModel : BaseViewModel() {

    val residents = MutableStateFlow<UiState<List<FacilityResident>>>(UiState.Loading)

    val facilityName = MutableStateFlow("")
    val query = MutableStateFlow("")

    /** True when the session's role is an admin role. */
    val isAdmin = MutableStateFlow(false)

    fun refresh() {
        // Facility name and admin flag are set inside the load block, so they update only when a
        // refresh runs and the session is read.
        load(residents) {
            val session = session()
            facilityName.value = session.facilityName
            isAdmin.value = Roles.isAdmin(session.role)
            // Fetches active residents for the session's facility and user; the result becomes the
            // residents state.
            ApiClient.create(ResidentApi::class.java)
                .getActiveByFacility(session.facilityId, session.userId)
        }
    }

    /** Turns the caregiver view off, then calls [onDone]. */
    fun switchToAdmin(onDone: () -> Unit) {
        launch {
            sessionManager.setCaregiverView(false)
            onDone()
        }
    }

    /** Unregisters push, clears the session, then calls [onDone]. */
    fun logout(onDone: () -> Unit) {
        launch {
            // Push is unregistered before the session is cleared, and onDone runs only after both
            // finish.
            PushRegistration.unregister()
            sessionManager.clear()
            onDone()
        }
    }
}
