/*
 * Lists, saves and deletes the session facility's events through ScheduleApi, and exposes the
 * list, a busy flag and a user message as flows. save and delete each raise saving and clear
 * message. Any exception becomes friendlyMessage text, and saving drops in finally, so the flag
 * resets after success or failure alike.
 */
package com.syleza.careagapeseniorhomes.ui.schedule

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.ScheduleApi
import com.syleza.careagapeseniorhomes.data.model.FacilityEvent
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** Events (CRUD). */
class EventsViewModel : BaseViewModel() {
    val events = MutableStateFlow<UiState<List<FacilityEvent>>>(UiState.Loading)
    val saving = MutableStateFlow(false)
    val message = MutableStateFlow<String?>(null)

    fun refresh() = load(events) {
        val s = session()
        ApiClient.create(ScheduleApi::class.java).getEvents(0, 100, s.facilityId, false)
    }

    fun save(event: FacilityEvent, onDone: () -> Unit) = launch {
        saving.value = true; message.value = null
        try {
            val s = session()
            ApiClient.create(ScheduleApi::class.java)
                .saveEvent(event.copy(facilityId = s.facilityId, userId = s.userId))
            message.value = "Saved."
            // onDone runs only after a successful save, and this method does not reload the list
            // itself.
            onDone()
        } catch (e: Exception) { message.value = friendlyMessage(e) } finally { saving.value = false }
    }

    /**
     * The default callback reloads the list, and passing another callback replaces that reload.
     */
    fun delete(id: Int, onDone: () -> Unit = { refresh() }) = launch {
        saving.value = true; message.value = null
        try {
            ApiClient.create(ScheduleApi::class.java).deleteEvent(id, session().userId)
            onDone()
        } catch (e: Exception) { message.value = friendlyMessage(e) } finally { saving.value = false }
    }
}
