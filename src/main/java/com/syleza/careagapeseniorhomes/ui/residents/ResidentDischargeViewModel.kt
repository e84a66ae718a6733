/*
 * Lists and saves one resident's discharge records. refresh() maps each listed row through
 * fromList() into the discharges state. save() stamps the resident and the session user on a copy
 * and sends it through the inherited change().
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.ScheduleApi
import com.syleza.careagapeseniorhomes.data.model.FacilityResidentDischarge
import com.syleza.careagapeseniorhomes.ui.FormViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** Discharge records of one resident: list and save. */
class ResidentDischargeViewModel(private val residentId: Int) : FormViewModel() {
    val discharges = MutableStateFlow<UiState<List<FacilityResidentDischarge>>>(UiState.Loading)

    fun refresh() {
        load(discharges) {
            // The list is requested with fixed arguments 0 and 100 alongside the resident id.
            ApiClient.create(ScheduleApi::class.java).getDischarges(0, 100, residentId).map { it.fromList() }
        }
    }

    /** A new record gets its resident here; the acting user is always set. */
    fun save(d: FacilityResidentDischarge, onDone: () -> Unit) = change(onDone = onDone) { s ->
        ApiClient.create(ScheduleApi::class.java)
            .saveDischarge(d.copy(FacilityResidentId = residentId, UpdatedById = s.userId))
    }

    /**
     * Builds the view model with the resident id through an unchecked cast, whatever class is
     * asked for.
     */
    companion object {
        fun factory(residentId: Int): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ResidentDischargeViewModel(residentId) as T
        }
    }
}
