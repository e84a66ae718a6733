/*
 * Keeps a caregiver's own leave entries and sends save and delete calls to the personnel API,
 * scoped to the session's user and facility. refresh passes the fetched list to load for items,
 * while save and delete put their result text in message.
 */
package com.syleza.careagapeseniorhomes.ui.caregiver

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.core.Session
import com.syleza.careagapeseniorhomes.data.api.PersonnelApi
import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnelLeave
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

class OffDaysViewModel : BaseViewModel() {
    val items = MutableStateFlow<UiState<List<FacilityPersonnelLeave>>>(UiState.Loading)
    val saving = MutableStateFlow(false)
    val message = MutableStateFlow<String?>(null)

    fun refresh() = load(items) {
        val s = session(); ApiClient.create(PersonnelApi::class.java).getMyLeave(s.userId, s.facilityId)
    }

    fun save(leave: FacilityPersonnelLeave, onDone: () -> Unit) = launch {
        // Clearing message first keeps an earlier result from showing while this save runs.
        saving.value = true; message.value = null
        try {
            val s = session(); ApiClient.create(PersonnelApi::class.java)
                .saveMyLeave(s.userId, s.facilityId, leave)
            // onDone runs only after the call succeeds; a failure leaves the error text in message
            // instead.
            message.value = "Saved."; onDone()
        } catch (e: Exception) { message.value = friendlyMessage(e) } finally { saving.value = false }
    }

    /**
     * The default onDone reloads the list so the deleted entry drops out; unlike save, delete
     * never sets saving.
     */
    fun delete(id: Int, onDone: () -> Unit = { refresh() }) = launch {
        try {
            val s = session(); ApiClient.create(PersonnelApi::class.java)
                .deleteMyLeave(id, s.userId, s.facilityId)
            message.value = "Deleted."; onDone()
        } catch (e: Exception) { message.value = friendlyMessage(e) }
    }
}
