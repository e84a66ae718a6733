/*
 * Loads the day's recurring activities for the session's facility and records completion statuses
 * against them. refresh picks the weekday in Pacific time and publishes the list through load.
 * record posts a completion for the session user and reloads only on success; otherwise it puts a
 * friendly error in message.
 */
package com.syleza.careagapeseniorhomes.ui.schedule

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.core.PacificTime
import com.syleza.careagapeseniorhomes.data.api.ClinicalApi
import com.syleza.careagapeseniorhomes.data.model.FacilityActivityCompletionRequest
import com.syleza.careagapeseniorhomes.data.model.FacilityDailyActivity
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import java.util.Calendar
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Today's recurring activities + the facility-wide completion tracker.
 */
class FacilityActivitiesViewModel : BaseViewModel() {
    val activities = MutableStateFlow<UiState<List<FacilityDailyActivity>>>(UiState.Loading)
    val message = MutableStateFlow<String?>(null)
    val facilityName = MutableStateFlow("")

    fun refresh() = load(activities) {
        val s = session()
        // The name is updated on every refresh, before the activity request is made.
        facilityName.value = s.facilityName
        // Converts Calendar's Sunday=1…Saturday=7 to ISO order: Sunday (1+5)%7+1=7, Monday
        // (2+5)%7+1=1, Saturday (7+5)%7+1=6.
        val isoDow = (Calendar.getInstance(PacificTime.zone).get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1 // Mon=1 … Sun=7
        ApiClient.create(ClinicalApi::class.java).getDailyActivities(s.facilityId, isoDow)
    }

    fun record(activityId: Int, status: String) = launch {
        try {
            val s = session()
            ApiClient.create(ClinicalApi::class.java)
                .recordActivityCompletion(FacilityActivityCompletionRequest(activityId, s.userId, status))
            refresh()
        } catch (e: Exception) { message.value = friendlyMessage(e) }
    }
}
