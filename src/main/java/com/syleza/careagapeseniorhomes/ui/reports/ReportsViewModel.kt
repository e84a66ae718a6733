/*
 * Loads the census dashboard for the session's facility and user into dashboard, and on each
 * refresh swaps in a function that maps a report type to a download path for those same ids.
 */
package com.syleza.careagapeseniorhomes.ui.reports

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.FacilityApi
import com.syleza.careagapeseniorhomes.data.model.FacilityCensusDashboard
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState

import kotlinx.coroutines.flow.MutableStateFlow

class ReportsViewModel : BaseViewModel() {
    val dashboard = MutableStateFlow<UiState<FacilityCensusDashboard>>(UiState.Loading)
    val reportEndpoint = MutableStateFlow<(String) -> String>({ "" })

    fun refresh() {
        load(dashboard) {
            val s = session()
            // This is set before the dashboard request, so the path builder is updated even when
            // that request fails.
            reportEndpoint.value = { type -> "api/FacilityReportDownload/GetDownload/${s.facilityId}/${s.userId}/$type" }
            ApiClient.create(FacilityApi::class.java).getCensusDashboard(s.facilityId, s.userId)
        }
    }
}
