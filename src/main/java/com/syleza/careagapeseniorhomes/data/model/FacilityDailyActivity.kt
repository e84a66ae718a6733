/*
 * Describes one facility activity: its time, description and completion status, plus seven flags
 * marking the weekdays it falls on, each false unless set.
 */
package com.syleza.careagapeseniorhomes.data.model

data class FacilityDailyActivity(
    val FacilityDailyActivityId: Int = 0,
    val FacilityId: Int = 0,
    val Time: String? = null,
    val Description: String? = null,
    val IsMonday: Boolean = false,
    val IsTuesday: Boolean = false,
    val IsWednesday: Boolean = false,
    val IsThursday: Boolean = false,
    val IsFriday: Boolean = false,
    val IsSaturday: Boolean = false,
    val IsSunday: Boolean = false,
    val StrTime: String? = null,
    val CompletionStatus: String? = null
)
