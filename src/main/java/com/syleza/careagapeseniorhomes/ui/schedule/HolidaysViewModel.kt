/*
 * Keeps a facility's holiday list and runs save and delete against ScheduleApi, publishing results
 * through state flows. refresh passes holidays and a fetch block to load. save and delete run
 * inside launch: each sets saving and clears message first, then resets saving in finally whether
 * the call succeeds or throws.
 */
package com.syleza.careagapeseniorhomes.ui.schedule

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.ScheduleApi
import com.syleza.careagapeseniorhomes.data.model.Holiday
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

class HolidaysViewModel : BaseViewModel() {
    val holidays = MutableStateFlow<UiState<List<Holiday>>>(UiState.Loading)
    val saving = MutableStateFlow(false)
    val message = MutableStateFlow<String?>(null)

    fun refresh() = load(holidays) {
        val s = session()
        ApiClient.create(ScheduleApi::class.java).getHolidays(0, 100, s.facilityId)
    }

    fun save(h: Holiday, onDone: () -> Unit) {
        launch {
            saving.value = true; message.value = null
            try {
                val s = session()
                // The copy replaces the holiday's facilityId and userId with the session's values,
                // and other fields pass through unchanged.
                val payload = h.copy(facilityId = s.facilityId, userId = s.userId)
                ApiClient.create(ScheduleApi::class.java).saveHoliday(payload)
                message.value = "Saved."
                onDone()
            } catch (e: Exception) { message.value = friendlyMessage(e) }
            finally { saving.value = false }
        }
    }

    /**
     * By default the list is reloaded after a delete, and onDone runs only if deleteHoliday
     * returns without throwing.
     */
    fun delete(id: Int, onDone: () -> Unit = { refresh() }) {
        launch {
            saving.value = true; message.value = null
            try {
                ApiClient.create(ScheduleApi::class.java).deleteHoliday(id, session().userId)
                onDone()
            } catch (e: Exception) { message.value = friendlyMessage(e) }
            finally { saving.value = false }
        }
    }
}
