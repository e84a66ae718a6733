package com.syleza.careagapeseniorhomes.data.model

/**
 * Every field has a default, so a missing value reads as not clocked in.
 */
data class TimeClockStatus(
    val IsClockedIn: Boolean = false,
    val TimeClockEntryId: Int = 0,
    val FacilityName: String? = null,
    val ClockInLabel: String? = null,
)
