package com.syleza.careagapeseniorhomes.ui.home

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.FacilityApi
import com.syleza.careagapeseniorhomes.data.model.Facility
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** The facilities available to the signed-in user. Picking one makes it the current facility. */
class FacilityPickerViewModel : BaseViewModel() {
    val facilities = MutableStateFlow<UiState<List<Facility>>>(UiState.Loading)

    fun refresh() {
        load(facilities) {
            ApiClient.create(FacilityApi::class.java).getAllByUser(session().userId)
        }
    }

    fun pick(facility: Facility, onDone: () -> Unit) {
        launch {
            // Outside the try, so a failure here skips the local update and onDone.
            val s = session()
            // Best-effort persistence: the facility still sticks locally if the server call fails.
            try {
                ApiClient.create(FacilityApi::class.java)
                    .setDefaultFacility(facility.facilityId, s.userId)
            } catch (e: Exception) {
            }
            // Runs whether or not the server call succeeded. A null name is stored as an empty
            // string.
            sessionManager.setFacility(facility.facilityId, facility.facilityName.orEmpty())
            // Called only after the local facility is set.
            onDone()
        }
    }
}
