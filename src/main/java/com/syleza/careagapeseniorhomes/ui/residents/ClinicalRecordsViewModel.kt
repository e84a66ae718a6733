/*
 * Loads and saves a resident's clinical records of one selected kind at a time. currentKind starts
 * at "pharmacy"; selectKind() changes it and reloads, and save() writes records under whatever
 * kind is current. Results go into records through the inherited load() and change().
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.ResidentApi
import com.syleza.careagapeseniorhomes.data.model.ClinicalRecordSave
import com.syleza.careagapeseniorhomes.data.model.ClinicalResidentRecord
import com.syleza.careagapeseniorhomes.ui.FormViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

class ClinicalRecordsViewModel(private val residentId: Int) : FormViewModel() {
    /**
     * Holds the records of currentKind only; it is replaced on every refresh.
     */
    val records = MutableStateFlow<UiState<List<ClinicalResidentRecord>>>(UiState.Loading)

    /** Compose state, because the screen reads it during composition. */
    var currentKind by mutableStateOf("pharmacy")
        private set

    /**
     * Switching kind always reloads, so records never show another kind's list after the switch.
     */
    fun selectKind(kind: String) {
        currentKind = kind
        refresh()
    }

    fun refresh() {
        // Read before the load starts, so the request uses the kind current at call time even if
        // selectKind runs again meanwhile.
        val kind = currentKind
        load(records) { ApiClient.create(ResidentApi::class.java).getClinicalRecords(kind, residentId) }
    }

    /** Id 0 adds a record of the current kind; a blank date is sent as null. */
    fun save(id: Int, title: String, detail: String, date: String, v1: String, v2: String, onDone: () -> Unit) = change(onDone = onDone) { session ->
        ApiClient.create(ResidentApi::class.java).saveClinicalRecord(
            currentKind, residentId,
            ClinicalRecordSave(id, title, detail, date.ifBlank { null }, v1, v2, session.userId),
        )
    }

    /**
     * Builds the view model with the resident id through an unchecked cast, whatever class is
     * asked for.
     */
    companion object {
        fun factory(id: Int): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ClinicalRecordsViewModel(id) as T
        }
    }
}
