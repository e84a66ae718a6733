/*
 * Loads, saves and deletes one person's criminal-record statements through the personnel API. The
 * person id is fixed when factory builds the view model.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnelCriminalRecordStatement
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** Criminal-record statements of one person (facility-personnel id). */
class PersonnelCriminalViewModel(private val personnelId: Int) : PersonnelFormViewModel() {
    val records = MutableStateFlow<UiState<List<FacilityPersonnelCriminalRecordStatement>>>(UiState.Loading)

    fun refresh() {
        load(records) { api.getCriminalRecords(personnelId) }
    }

    /**
     * Saving stamps the statement with this view model's person id and the session user,
     * overriding whatever the draft carried.
     */
    fun save(c: FacilityPersonnelCriminalRecordStatement, onDone: () -> Unit) = change(onDone = onDone) { s ->
        api.saveCriminalRecord(c.copy(FacilityPersonnelId = personnelId, UpdatedById = s.userId))
    }

    /**
     * The acting user's id comes from the session that change passes to the block.
     */
    fun delete(id: Int, onDone: () -> Unit) = change(onDone = onDone) { s -> api.deleteCriminalRecord(id, s.userId) }

    companion object {
        /**
         * Builds the view model with the given person id, so each instance is bound to one person.
         */
        fun factory(id: Int) = viewModelFactory { initializer { PersonnelCriminalViewModel(id) } }
    }
}
