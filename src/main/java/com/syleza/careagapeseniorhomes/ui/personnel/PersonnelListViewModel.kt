/*
 * Loads the personnel of the session's facility into one UI state flow for the list screen.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.PersonnelApi
import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnel
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

class PersonnelListViewModel : BaseViewModel() {
    val people = MutableStateFlow<UiState<List<FacilityPersonnel>>>(UiState.Loading)

    fun refresh() {
        // The facility id is read from the session on every refresh, not once at construction.
        load(people) { ApiClient.create(PersonnelApi::class.java).getAllByFacility(session().facilityId) }
    }
}
