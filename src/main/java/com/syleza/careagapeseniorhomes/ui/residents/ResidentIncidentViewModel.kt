/*
 * Loads, saves and deletes one incident report of a resident through ScheduleApi. refresh either
 * builds a blank report without a network call or fetches the stored one. save and delete run
 * through change and take the facility and user ids from the session it supplies.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.ScheduleApi
import com.syleza.careagapeseniorhomes.data.model.FacilityResidentIncident
import com.syleza.careagapeseniorhomes.ui.FormViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** One incident report (LIC 624) of a resident; incident id 0 is a new report. */
class ResidentIncidentViewModel(private val residentId: Int, private val incidentId: Int) : FormViewModel() {
    val incident = MutableStateFlow<UiState<FacilityResidentIncident>>(UiState.Loading)

    /**
     * A getter, so every use calls ApiClient.create again instead of holding one instance.
     */
    private val api get() = ApiClient.create(ScheduleApi::class.java)

    fun refresh() {
        load(incident) {
            // A new report takes the data class defaults, except that it is already linked to this
            // resident.
            if (incidentId == 0) FacilityResidentIncident(facilityResidentIds = listOf(residentId)) else api.getIncident(incidentId)
        }
    }

    /** Saves under the session's facility, always linked to this resident. */
    fun save(i: FacilityResidentIncident, onDone: () -> Unit) = change(onDone = onDone) { session ->
        api.saveIncident(i.copy(
            FacilityId = session.facilityId,
            UpdatedById = session.userId,
            facilityResidentIds = (i.facilityResidentIds.orEmpty() + residentId).distinct(),
        ))
    }

    /**
     * Passes null where save passes no first argument, and sends the constructor's incidentId with
     * the session user.
     */
    fun delete(onDone: () -> Unit) = change(null, onDone) { s ->
        api.deleteIncident(incidentId, s.userId)
    }

    companion object {
        /**
         * Both ids go to the constructor, so each route gets a model bound to one report.
         */
        fun factory(residentId: Int, incidentId: Int): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ResidentIncidentViewModel(residentId, incidentId) as T
        }
    }
}
