/*
 * Shows a resident's required documents and the other files attached to them, and uploads or
 * removes required documents. refresh() starts two independent loads: docs through load(), and the
 * attached files with their own error field. Upload and remove share act(), which sets a result
 * message and then reloads both lists.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.ResidentApi
import com.syleza.careagapeseniorhomes.data.model.FacilityResidentDocument
import com.syleza.careagapeseniorhomes.data.model.ResidentAttachedFile
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.MultipartBody

/** Required documents of a resident (upload / remove) and the other files attached to them. */
class ResidentDocsViewModel(private val residentId: Int) : BaseViewModel() {
    val docs = MutableStateFlow<UiState<List<FacilityResidentDocument>>>(UiState.Loading)
    /**
     * Keeps its last value when a reload fails; attachedError then holds the error.
     */
    val attached = MutableStateFlow<List<ResidentAttachedFile>>(emptyList())
    /**
     * Separate from docs, so a failure here does not hide the required-documents list, and the
     * other way round.
     */
    val attachedError = MutableStateFlow<String?>(null)
    val message = MutableStateFlow<String?>(null)

    fun refresh() {
        val api = ApiClient.create(ResidentApi::class.java)
        // Both loads start together; neither waits for the other.
        load(docs) { api.getRequiredDocs(residentId) }
        launch {
            try {
                attached.value = api.getOtherAttachedDocs(residentId, session().userId)
                // Cleared only after a successful load.
                attachedError.value = null
            } catch (e: Exception) {
                attachedError.value = friendlyMessage(e)
            }
        }
    }

    /**
     * nameId says which required document the file is for.
     */
    fun upload(part: MultipartBody.Part, nameId: Int) = act("Uploaded.") { userId ->
        ApiClient.create(ResidentApi::class.java).uploadRequiredDoc(residentId, nameId, userId, part)
    }

    fun remove(docId: Int) = act("Removed.") { userId ->
        ApiClient.create(ResidentApi::class.java).removeUploadedDoc(docId, userId)
    }

    /**
     * Clears the message, runs the call with the session user, then sets the done text and
     * reloads. refresh() does not touch message, so "Uploaded." or "Removed." stays visible after
     * the reload. On failure there is no reload, and message holds the error.
     */
    private fun act(done: String, call: suspend (userId: Int) -> Unit) {
        launch {
            message.value = null
            try {
                call(session().userId)
                message.value = done
                refresh()
            } catch (e: Exception) {
                message.value = friendlyMessage(e)
            }
        }
    }

    /**
     * Builds the view model with the resident id through an unchecked cast, whatever class is
     * asked for.
     */
    companion object {
        fun factory(residentId: Int): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ResidentDocsViewModel(residentId) as T
        }
    }
}
