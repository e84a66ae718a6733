/*
 * Loads and changes one kind of a person's sub-records for the screen. refresh() resolves the
 * generic-personnel id, then calls the list endpoint for the kind and publishes the result into
 * rows. save() and delete() run through the inherited change(), with the session's facility and
 * user ids. The generic id is cached in the instance, so later calls skip the lookup.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.google.gson.JsonObject
import com.syleza.careagapeseniorhomes.data.model.GenericPersonnelPosition
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * One kind of sub-record (education, employmenthistory, references, schedule, leave, positions)
 * of one person. These endpoints take the generic-personnel id, not the facility-personnel id of
 * the route, so it is looked up once from the facility record.
 */
class PersonnelSubrecordViewModel(private val personnelId: Int, val kind: String) : PersonnelFormViewModel() {
    /**
     * Typed as Any because each kind returns a different model list.
     */
    val rows = MutableStateFlow<UiState<List<Any>>>(UiState.Loading)
    /**
     * Filled only when the kind is positions, as the picker's options.
     */
    val allPositions = MutableStateFlow<List<GenericPersonnelPosition>>(emptyList())
    /**
     * 0 means not looked up yet.
     */
    private var genericId = 0

    /**
     * The first call fetches and caches the id. If the lookup itself returns 0, it is fetched
     * again on the next call.
     */
    private suspend fun genericId(): Int {
        if (genericId == 0) genericId = api.getFacilityInfo(personnelId).GenericPersonnelId
        return genericId
    }

    fun refresh() {
        load(rows) {
            val f = session().facilityId
            val id = genericId()
            // Any kind not listed, "education" included, goes to the education endpoint.
            when (kind) {
                "employmenthistory" -> api.getEmploymentHistory(f, id)
                "references" -> api.getReferences(f, id)
                "schedule" -> api.getSchedules(f, id)
                "leave" -> api.getLeave(f, id)
                "positions" -> api.getPersonnelPositions(f, id).also { allPositions.value = api.getAllPositions() }
                else -> api.getEducation(f, id)
            }
        }
    }

    /**
     * Positions have their own save endpoint; every other kind passes its name as the path
     * segment.
     */
    fun save(body: JsonObject, onDone: () -> Unit) = change(onDone = onDone) { s ->
        if (kind == "positions") api.savePosition(s.facilityId, genericId(), s.userId, body)
        else api.saveSubrecord(kind, s.facilityId, genericId(), s.userId, body)
    }

    /**
     * The id is the row's own Id, taken from its JSON by the editor.
     */
    fun delete(id: Int, onDone: () -> Unit) = change(onDone = onDone) { s ->
        api.deleteSubrecord(kind, id, s.facilityId, genericId(), s.userId)
    }

    companion object {
        fun factory(id: Int, kind: String) = viewModelFactory { initializer { PersonnelSubrecordViewModel(id, kind) } }
    }
}
