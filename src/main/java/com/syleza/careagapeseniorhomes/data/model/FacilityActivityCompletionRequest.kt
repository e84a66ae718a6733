/*
 * Request body reporting a user's status on one facility daily activity.
 */
package com.syleza.careagapeseniorhomes.data.model

data class FacilityActivityCompletionRequest(
    val FacilityDailyActivityId: Int,
    val UserId: Int,
    val Status: String = ""
)
