/*
 * Holds a time clock status that Gson maps from JSON keys named by SerializedName.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so omitted values read as false, 0 or null.
 */
data class TimeClockStatus(
    @SerializedName("IsClockedIn") val isClockedIn: Boolean = false,
    val TimeClockEntryId: Int = 0,
    @SerializedName("FacilityName") val facilityName: String? = null,
    @SerializedName("ClockInLabel") val clockInLabel: String? = null,
)
