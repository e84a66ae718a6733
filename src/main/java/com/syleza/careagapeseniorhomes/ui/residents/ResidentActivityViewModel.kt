/*
 * Shows one resident's activities for today and records each outcome. refresh() loads the list
 * into items. markDone() sends an outcome code with the session user, then reloads on success or
 * leaves the list as it was and sets message on failure.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.ClinicalApi
import com.syleza.careagapeseniorhomes.data.model.ActivityLog
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** Today's scheduled activities of one resident and their outcome. */
class ResidentActivityViewModel(private val residentId: Int) : BaseViewModel() {
    /**
     * Loaded through the inherited load(), so it moves through Loading to Ready or Error.
     */
    val items = MutableStateFlow<UiState<List<ActivityLog>>>(UiState.Loading)
    /** Errors only; the screen shows it as one. */
    val message = MutableStateFlow<String?>(null)

    /**
     * A getter, so each use creates the API through ApiClient.create.
     */
    private val api get() = ApiClient.create(ClinicalApi::class.java)

    /** Every activity of today, whatever its outcome. */
    fun refresh() {
        load(items) { api.getActivityForToday(residentId, "all") }
    }

    /** [code]: 1 done, 2 resident refused, 3 resident not available. */
    fun markDone(log: ActivityLog, code: Int) {
        // Runs in the view model's scope, so markDone returns before the request finishes.
        launch {
            // Clears the previous error before each attempt.
            message.value = null
            try {
                api.updateActivityLogIsDone(session().userId, log.activityLogId, code)
                // Reloads only after the update succeeds, so the list then shows the new outcome.
                refresh()
            } catch (e: Exception) {
                // On failure the list is not reloaded and keeps its old state.
                message.value = e.friendlyMessage()
            }
        }
    }

    /**
     * Builds the view model with the resident id through an unchecked cast, whatever class is
     * asked for.
     */
    companion object {
        fun factory(id: Int): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ResidentActivityViewModel(id) as T
        }
    }
}
