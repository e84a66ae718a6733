/*
 * Keeps facility room state in observable flows: rooms starts as Loading and is fed by refresh,
 * while save and delete set saving around their API call, clear message first and refill it with a
 * result or error text. Each call builds a new FacilityApi client from the current session.
 */
package com.syleza.careagapeseniorhomes.ui.rooms

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.FacilityApi
import com.syleza.careagapeseniorhomes.data.model.FacilityRoom
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

class RoomsViewModel : BaseViewModel() {
    val rooms = MutableStateFlow<UiState<List<FacilityRoom>>>(UiState.Loading)
    val saving = MutableStateFlow(false)
    val message = MutableStateFlow<String?>(null)

    fun refresh() {
        load(rooms) {
            val session = session()
            val api = ApiClient.create(FacilityApi::class.java)
            api.getAllRooms(session.facilityId)
        }
    }

    fun save(room: FacilityRoom, onDone: () -> Unit) {
        launch {
            saving.value = true
            message.value = null
            try {
                val session = session()
                // The room is copied with the session's facilityId, so any facilityId the caller
                // set is replaced before sending.
                ApiClient.create(FacilityApi::class.java).saveRoom(session.userId, room.copy(facilityId = session.facilityId))
                message.value = "Saved."
                // onDone runs only after success; failures skip it.
                onDone()
            } catch (exception: Exception) {
                message.value = exception.friendlyMessage()
            } finally {
                saving.value = false
            }
        }
    }

    /**
     * By default a successful delete reloads the list; unlike save, no confirmation text is set.
     */
    fun delete(roomId: Int, onDone: () -> Unit = { refresh() }) {
        launch {
            saving.value = true
            message.value = null
            try {
                val session = session()
                ApiClient.create(FacilityApi::class.java).deleteRoom(roomId, session.userId)
                onDone()
            } catch (exception: Exception) {
                message.value = exception.friendlyMessage()
            } finally {
                saving.value = false
            }
        }
    }
}
