package com.syleza.careagapeseniorhomes.ui.personnel

import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.google.gson.Gson
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.FacilityApi
import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnel
import com.syleza.careagapeseniorhomes.data.model.GenericPersonnel
import com.syleza.careagapeseniorhomes.data.model.GenericPersonnelPosition
import com.syleza.careagapeseniorhomes.data.model.State
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The generic-personnel record behind one facility-personnel id, for the profile (edit) and the
 * other-info screens; the profile also gets the state and position pickers and the photo.
 */
class PersonnelProfileViewModel(private val personnelId: Int) : PersonnelFormViewModel() {
    val profile = MutableStateFlow<UiState<GenericPersonnel>>(UiState.Loading)
    /**
     * The facility record supplies the UserId that the photo calls need.
     */
    val info = MutableStateFlow<FacilityPersonnel?>(null)
    val states = MutableStateFlow<List<State>>(emptyList())
    val positions = MutableStateFlow<List<GenericPersonnelPosition>>(emptyList())

    fun refresh() {
        load(profile) { api.getGenericByFacilityPersonnel(personnelId) }
    }

    /** Pickers and the facility record (login user id and photo) for the profile screen. */
    fun loadExtras() {
        // Three separate loads; each one's failure is ignored and leaves its previous value.
        launch { runCatching { states.value = ApiClient.create(FacilityApi::class.java).getAllStates() } }
        launch { runCatching { positions.value = api.getAllPositions() } }
        launch { runCatching { info.value = api.getFacilityInfo(personnelId) } }
    }

    /** [other] picks PostUpdateGenericPersonnelOther instead of PostUpdateGenericPersonnel. */
    fun save(p: GenericPersonnel, other: Boolean) = change { s ->
        val body = Gson().toJsonTree(p.copy(UpdatedById = s.userId)).asJsonObject
        // The facility-personnel id goes in the same JSON object as the record's own fields.
        body.addProperty("FacilityPersonnelId", personnelId)
        if (other) api.updateGenericPersonnelOther(body) else api.updateGenericPersonnel(body)
        // Reached only after the update returns; if it throws, the shown profile stays as it was.
        profile.value = UiState.Ready(p)
    }

    /** The photo belongs to the person's login, so both calls carry their user id. */
    fun uploadPhoto(file: MultipartBody.Part) = change("Photo updated.") {
        // If the facility record has not loaded yet, 0 is sent as the user id.
        val userId = info.value?.UserId ?: 0
        // The user id goes as its own form part named "userId", placed before the file part.
        val idPart = MultipartBody.Part.createFormData(
            "userId", "userId",
            userId.toString().toByteArray().toRequestBody("application/octet-stream".toMediaTypeOrNull())
        )
        api.updateProfileImage(listOf(idPart, file))
        // Read back so the record shows the new image.
        info.value = api.getFacilityInfo(personnelId)
    }

    fun removePhoto() = change("Photo removed.") {
        api.removeProfileImage(info.value?.UserId ?: 0)
        info.value = api.getFacilityInfo(personnelId)
    }

    companion object {
        fun factory(id: Int) = viewModelFactory { initializer { PersonnelProfileViewModel(id) } }
    }
}
