/*
 * Backs the list and editor of one LIC form kind for one resident. refresh() fills rows with the
 * saved records, and loadEntity() fills entity with one record's JSON for editing. save() builds a
 * JSON body from the edited texts and switches; delete() archives a record. Both go through the
 * inherited change() with the session's facility and user.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonObject
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.ResidentApi
import com.syleza.careagapeseniorhomes.data.model.LicFormRow
import com.syleza.careagapeseniorhomes.ui.FormViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** Saved LIC records of one [kind] (physician, appraisal, rights) for one resident. */
class LicRecordViewModel(private val residentId: Int, private val kind: String) : FormViewModel() {
    /**
     * The list of saved records, reloaded by refresh().
     */
    val rows = MutableStateFlow<UiState<List<LicFormRow>>>(UiState.Loading)
    /**
     * The single record opened for editing, as raw JSON.
     */
    val entity = MutableStateFlow<UiState<JsonObject>>(UiState.Loading)

    /**
     * A getter, so each access creates the API through ApiClient.create.
     */
    private val api get() = ApiClient.create(ResidentApi::class.java)

    fun refresh() {
        load(rows) { api.getLicForms(kind, residentId, session().facilityId) }
    }

    fun loadEntity(id: Int) {
        // Clears any banner before opening a record, so a message from an earlier save does not
        // carry over.
        message.value = null
        load(entity) { api.getLicForm(kind, id, residentId, session().facilityId) }
    }

    /** Id 0 creates a record; blank texts are sent as null. */
    fun save(id: Int, texts: Map<String, String>, bools: Map<String, Boolean>, onDone: () -> Unit) = change(onDone = onDone) { session ->
        val body = JsonObject().apply {
            // The id key's name depends on the kind and comes from LicFormSchema.idKey.
            addProperty(LicFormSchema.idKey(kind), id)
            texts.forEach { (k, v) -> addProperty(k, v.ifBlank { null }) }
            // Switch values are sent as JSON booleans, never null.
            bools.forEach { (k, v) -> addProperty(k, v) }
            // Added after the edited values, so these keys overwrite any same-named entry in texts
            // or bools.
            addProperty("FacilityResidentId", residentId)
            addProperty("FacilityId", session.facilityId)
            addProperty("UpdatedById", session.userId)
        }
        // Facility and resident go in the path as well as the body.
        api.saveLicForm(kind, residentId, session.facilityId, body)
    }

    /** Archives (soft-deletes) the record. */
    fun delete(id: Int, onDone: () -> Unit) = change(null, onDone) { session ->
        api.deleteLicForm(kind, id, residentId, session.facilityId, session.userId)
    }

    /**
     * Builds the view model with resident and kind through an unchecked cast, whatever class is
     * asked for.
     */
    companion object {
        fun factory(residentId: Int, kind: String): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = LicRecordViewModel(residentId, kind) as T
        }
    }
}
