/*
 * Manages a resident's activity-log schedule. refresh() lists the logs, and loadCategories() then
 * loadCategoryItems() fill the two pickers. openForEdit() fetches the full entry for the editor.
 * saveLog() and deleteLog() run through the inherited change(). Picker failures are reported
 * through message and leave the earlier picker lists in place.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.ClinicalApi
import com.syleza.careagapeseniorhomes.data.model.ActivityLog
import com.syleza.careagapeseniorhomes.data.model.ActivityLogCategory
import com.syleza.careagapeseniorhomes.data.model.ActivityLogCategoryItem
import com.syleza.careagapeseniorhomes.ui.FormViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** The resident's ADL / activity-log schedule: list, add, edit, delete. */
class ResidentAdlViewModel(private val residentId: Int) : FormViewModel() {
    val logs = MutableStateFlow<UiState<List<ActivityLog>>>(UiState.Loading)
    /**
     * Replaced as a whole on each successful loadCategories().
     */
    val categories = MutableStateFlow<List<ActivityLogCategory>>(emptyList())
    /**
     * Holds the items of the last category loaded; picking another category replaces them.
     */
    val categoryItems = MutableStateFlow<List<ActivityLogCategoryItem>>(emptyList())

    private val api get() = ApiClient.create(ClinicalApi::class.java)

    fun refresh() {
        load(logs) { api.getActivityLogs(residentId) }
    }

    fun loadCategories() {
        launch {
            try {
                // Each dropdown entry is mapped to a category model before it is published.
                categories.value = api.getActivityCategories().map { it.fromDropdown() }
            } catch (e: Exception) {
                message.value = e.friendlyMessage()
            }
        }
    }

    fun loadCategoryItems(categoryId: Int) {
        launch {
            try {
                // The category id is passed into each mapped item so it records which category it
                // belongs to.
                categoryItems.value = api.getActivityCategoryItems(categoryId).map { it.fromDropdown(categoryId) }
            } catch (e: Exception) {
                message.value = e.friendlyMessage()
            }
        }
    }

    /** Hands [onReady] the full record; the list row stands in when it cannot be fetched. */
    fun openForEdit(log: ActivityLog, onReady: (ActivityLog) -> Unit) {
        // Cleared before the fetch, so the editor opens without an old error.
        message.value = null
        launch {
            // onReady is called on success and on any failure. If the fetch throws, the list row
            // is handed on instead and no error is shown.
            onReady(try { api.getActivityLogById(log.activityLogId) } catch (_: Exception) { log })
        }
    }

    /** [time] is "HH:mm"; [days] holds Monday..Sunday. Log id 0 adds an entry. */
    fun saveLog(logId: Int, categoryItemId: Int, time: String, days: BooleanArray, onDone: () -> Unit) {
        // Checked before any request: an item id of 0 or below means nothing was picked. Only the
        // message is set, and onDone is not called.
        if (categoryItemId <= 0) {
            message.value = "Pick a category and an activity."
            return
        }
        // The seven flags go by index, Monday at 0 through Sunday at 6, into the URL builder.
        change(onDone = onDone) { s ->
            val url = ClinicalApi.addEditActivityLogUrl(
                residentId, logId, categoryItemId, time,
                days[0], days[1], days[2], days[3], days[4], days[5], days[6], s.userId,
            )
            // The whole request, days included, is carried in the URL built above.
            api.addEditActivityLog(url)
        }
    }

    fun deleteLog(id: Int, onDone: () -> Unit) = change(null, onDone) { s ->
        api.deleteActivityLog(id, s.userId)
    }

    /**
     * Builds the view model with the resident id through an unchecked cast, whatever class is
     * asked for.
     */
    companion object {
        fun factory(id: Int): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ResidentAdlViewModel(id) as T
        }
    }
}
