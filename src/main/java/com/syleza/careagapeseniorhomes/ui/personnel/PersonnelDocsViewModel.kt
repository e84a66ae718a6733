/*
 * Loads one person's required-document checklist and uploads or removes files for it. Both changes
 * pass a success text and refresh as the completion, so the list reloads after each one.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.syleza.careagapeseniorhomes.data.model.GenericPersonnelDocument
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.MultipartBody

/** Required documents of one person (facility-personnel id), with upload and remove. */
class PersonnelDocsViewModel(private val personnelId: Int) : PersonnelFormViewModel() {
    val docs = MutableStateFlow<UiState<List<GenericPersonnelDocument>>>(UiState.Loading)

    fun refresh() {
        load(docs) { api.getRequiredDocs(personnelId) }
    }

    /**
     * The upload is tied to the row's document-name id, with 0 when that id is null.
     */
    fun upload(doc: GenericPersonnelDocument, file: MultipartBody.Part) = change("Uploaded.", ::refresh) { s ->
        api.uploadRequiredDoc(personnelId, doc.GenericPersonnelDocumentNameId ?: 0, s.userId, file)
    }

    /**
     * Removal targets the uploaded document's id, with 0 when that id is null.
     */
    fun remove(doc: GenericPersonnelDocument) = change("Removed.", ::refresh) { s ->
        api.removeUploadedDoc(doc.GenericPersonnelDocumentId ?: 0, s.userId)
    }

    companion object {
        fun factory(id: Int) = viewModelFactory { initializer { PersonnelDocsViewModel(id) } }
    }
}
