/*
 * Loads a facility's incident list and, on demand, its active residents, publishing both through
 * state flows. refresh passes incidents and a fetch block to load, while residents are cached in a
 * plain list flow whose non-empty value short-circuits later loads.
 */
package com.syleza.careagapeseniorhomes.ui.schedule

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.ResidentApi
import com.syleza.careagapeseniorhomes.data.api.ScheduleApi
import com.syleza.careagapeseniorhomes.data.model.FacilityResident
import com.syleza.careagapeseniorhomes.data.model.FacilityResidentIncident
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

class IncidentsViewModel : BaseViewModel() {
    val incidents = MutableStateFlow<UiState<List<FacilityResidentIncident>>>(UiState.Loading)
    val residents = MutableStateFlow<List<FacilityResident>>(emptyList())
    val residentsLoading = MutableStateFlow(false)

    fun refresh() = load(incidents) {
        val s = session()
        ApiClient.create(ScheduleApi::class.java).getIncidents(s.facilityId)
    }

    fun loadResidentsIfNeeded(onReady: () -> Unit = {}) {
        // A non-empty cache calls onReady at once. An empty server result leaves the cache empty,
        // so the next call fetches again.
        if (residents.value.isNotEmpty()) { onReady(); return }
        launch {
            residentsLoading.value = true
            try {
                val s = session()
                residents.value = ApiClient.create(ResidentApi::class.java)
                    .getActiveByFacility(s.facilityId, s.userId)
                // onReady is skipped if the fetch throws, leaving residents unchanged.
                onReady()
            } catch (_: Exception) { /* leave empty */ }
            finally { residentsLoading.value = false }
        }
    }
}
