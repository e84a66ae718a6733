/*
 * Backs the facility documents screen with two observable states: the document list and a one-line
 * status message. refresh loads the list for the session's facility and user into documents.
 * upload and delete call the API, then post a status text and call refresh; any exception they
 * catch becomes friendlyMessage text instead.
 */
package com.syleza.careagapeseniorhomes.ui.documents

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.FacilityApi
import com.syleza.careagapeseniorhomes.data.model.FacilityDocument
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState

import kotlinx.coroutines.flow.MutableStateFlow

import okhttp3.MultipartBody

/** Facility file manager: lists, uploads and deletes documents. */
class DocumentsViewModel : BaseViewModel() {
    val documents = MutableStateFlow<UiState<List<FacilityDocument>>>(UiState.Loading)
    /**
     * Null means there is nothing to show; otherwise it holds either the success text or the text
     * produced by friendlyMessage.
     */
    val message = MutableStateFlow<String?>(null)

    fun refresh() {
        load(documents) {
            val session = session()
            ApiClient.create(FacilityApi::class.java).getDocuments(session.facilityId, session.userId)
        }
    }

    fun upload(part: MultipartBody.Part) {
        launch {
            try {
                val session = session()
                ApiClient.create(FacilityApi::class.java).uploadDocument(session.facilityId, session.userId, part)
                message.value = "File uploaded."
                // This is reached only when uploadDocument returns without throwing, so a failed
                // upload leaves the list as it was.
                refresh()
            } catch (e: Exception) {
                message.value = friendlyMessage(e)
            }
        }
    }

    fun delete(id: Int) {
        launch {
            try {
                val session = session()
                // The document is addressed by its id and the user id alone; the facility id is
                // not sent here.
                ApiClient.create(FacilityApi::class.java).deleteDocument(id, session.userId)
                message.value = "Deleted."
                refresh()
            } catch (e: Exception) {
                message.value = friendlyMessage(e)
            }
        }
    }
}
