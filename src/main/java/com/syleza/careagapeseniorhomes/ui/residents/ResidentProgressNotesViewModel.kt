/*
 * Keeps the progress-note state for one resident and exposes it as StateFlows for a screen to
 * observe. refresh fills notes through the inherited load helper, and loadPretexts fills the
 * pretext list. save and delete both resolve the signed-in user's personnel id, build a Gson
 * JsonObject keyed by resident and note, and send it to ClinicalApi. The two write paths share the
 * saving and message flows, so their progress and results appear in the same place. The companion
 * factory binds the resident id when the ViewModel is created.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.ClinicalApi
import com.syleza.careagapeseniorhomes.data.api.PersonnelApi
import com.syleza.careagapeseniorhomes.data.model.ProgressNote
import com.syleza.careagapeseniorhomes.data.model.ProgressNotePretext
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.MutableStateFlow

class ResidentProgressNotesViewModel(private val residentId: Int) : BaseViewModel() {

    /**
     * Starts as Loading until the first refresh finishes.
     */
    val notes = MutableStateFlow<UiState<List<ProgressNote>>>(UiState.Loading)
    /**
     * Stays empty until a loadPretexts call succeeds.
     */
    val pretexts = MutableStateFlow<List<ProgressNotePretext>>(emptyList())
    /**
     * True only while a save or delete request runs inside launch.
     */
    val saving = MutableStateFlow(false)
    /**
     * Holds validation, success or error text, and is cleared to null when each request starts.
     */
    val message = MutableStateFlow<String?>(null)

    fun refresh() {
        load(notes) {
            ApiClient.create(ClinicalApi::class.java).getProgressNotes(residentId)
        }
    }

    fun loadPretexts() {
        launch {
            try {
                pretexts.value = ApiClient.create(ClinicalApi::class.java).getProgressNotePretexts()
            } catch (e: Exception) {
                // On failure the current pretext list is kept.
            }
        }
    }

    fun save(noteId: Int, description: String, pretextId: Int?, onDone: () -> Unit) {
        // A null or 0 id means no pretext; for example, 5 selects one.
        val usePretext = pretextId != null && pretextId > 0
        // Blank text passes only with a pretext: "  " with id 3 is sent, but "  " with null sets
        // the message and returns before launch, so saving is never touched.
        if (description.isBlank() && !usePretext) {
            message.value = "Note text is required."
            return
        }
        launch {
            try {
                // Setting this inside the try means the finally block resets it even after the
                // early return@launch below.
                saving.value = true
                message.value = null
                val session = session()
                // A lookup failure comes back as 0, so it shows the attribution message here
                // rather than friendlyMessage.
                val gpId = resolveGenericPersonnelId(session.userId)
                if (gpId <= 0) {
                    message.value =
                        "Could not resolve your personnel profile (GenericPersonnelId). Progress notes cannot be saved without EnteredBy attribution."
                    return@launch
                }
                val dto = JsonObject().apply {
                    addProperty("FacilityResidentProgressNoteId", noteId)
                    addProperty("FacilityResidentId", residentId)
                    addProperty("UpdatedById", session.userId)
                    addProperty("GenericPersonnelId", gpId)
                    // With a pretext chosen, blank text such as "   " is sent as "", and any other
                    // text is sent unchanged.
                    addProperty("Description", if (usePretext && description.isBlank()) "" else description)
                    if (usePretext) {
                        // The pretext key is left out of the payload entirely when no pretext is
                        // used.
                        addProperty("FacilityResidentProgressNotePretextId", pretextId)
                    }
                }
                // The response is closed without being read, so success means only that the call
                // did not throw.
                ApiClient.create(ClinicalApi::class.java).addProgressNote(dto).close()
                message.value = "Saved."
                onDone()
            } catch (e: Exception) {
                message.value = e.friendlyMessage()
            } finally {
                saving.value = false
            }
        }
    }

    /**
     * The default onDone reloads the list; unlike save, a successful delete leaves message null.
     */
    fun delete(noteId: Int, onDone: () -> Unit = { refresh() }) {
        launch {
            try {
                saving.value = true
                message.value = null
                val session = session()
                val gpId = resolveGenericPersonnelId(session.userId)
                if (gpId <= 0) {
                    message.value =
                        "Could not resolve your personnel profile (GenericPersonnelId). Cannot delete progress note without attribution."
                    return@launch
                }
                val dto = JsonObject().apply {
                    addProperty("FacilityResidentProgressNoteId", noteId)
                    addProperty("UpdatedById", session.userId)
                    addProperty("FacilityResidentId", residentId)
                    addProperty("GenericPersonnelId", gpId)
                }
                ApiClient.create(ClinicalApi::class.java).deleteProgressNote(dto).close()
                onDone()
            } catch (e: Exception) {
                message.value = e.friendlyMessage()
            } finally {
                saving.value = false
            }
        }
    }

    /**
     * Any exception during the call or the toInt conversion yields 0, which callers treat as
     * unresolved.
     */
    private suspend fun resolveGenericPersonnelId(userId: Int): Int = try {
        ApiClient.create(PersonnelApi::class.java).getPersonnelIdByUserId(userId).toInt()
    } catch (e: Exception) {
        0
    }

    companion object {
        /**
         * Every create call returns a ResidentProgressNotesViewModel for id whatever modelClass
         * asks for, hence the unchecked cast.
         */
        fun factory(id: Int): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ResidentProgressNotesViewModel(id) as T
        }
    }
}
