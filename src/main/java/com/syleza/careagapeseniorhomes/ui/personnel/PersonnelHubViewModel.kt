package com.syleza.careagapeseniorhomes.ui.personnel

import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.PersonnelApi
import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnel
import com.syleza.careagapeseniorhomes.data.model.PersonnelHubSeed
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** One facility-personnel record; starts from the row picked in the list, then reloads it. */
class PersonnelHubViewModel(private val personnelId: Int) : BaseViewModel() {
    /**
     * Starts Ready from the row the list screen remembered, if any; Loading only when there is no
     * seed for this id.
     */
    val person = MutableStateFlow<UiState<FacilityPersonnel>>(
        PersonnelHubSeed.peek(personnelId)?.let { UiState.Ready(it) } ?: UiState.Loading
    )

    fun refresh() {
        launch {
            try {
                // A successful reload always replaces the seed with the server's record.
                person.value = UiState.Ready(ApiClient.create(PersonnelApi::class.java).getFacilityInfo(personnelId))
            } catch (e: Exception) {
                // A header already shown from the list stays; the error replaces only a loading screen.
                if (person.value !is UiState.Ready) person.value = UiState.Error(e.friendlyMessage())
            }
        }
    }

    companion object {
        fun factory(id: Int) = viewModelFactory { initializer { PersonnelHubViewModel(id) } }
    }
}
