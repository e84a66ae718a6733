/*
 * Lists the residents of the session's facility, active or inactive by a flag fixed when the model
 * is built; refresh picks the endpoint and fills residents through load.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.ResidentApi
import com.syleza.careagapeseniorhomes.data.model.FacilityResident
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** Active or inactive residents of the signed-in facility. */
class ResidentListViewModel(private val inactive: Boolean) : BaseViewModel() {
    val residents = MutableStateFlow<UiState<List<FacilityResident>>>(UiState.Loading)

    fun refresh() {
        load(residents) {
            // The session is read on each refresh, so facility and user come from the current
            // login, not from construction.
            val session = session()
            val api = ApiClient.create(ResidentApi::class.java)
            // The flag never changes for an instance, so one model only ever lists one of the two
            // groups.
            if (inactive) api.getInactiveByFacility(session.facilityId, session.userId)
            else api.getActiveByFacility(session.facilityId, session.userId)
        }
    }

    companion object {
        fun factory(inactive: Boolean): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ResidentListViewModel(inactive) as T
        }
    }
}
