/*
 * One time clock entry read from JSON, giving hours both as a number and as display text, plus an
 * open flag and notes.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Date and Hours have no annotations, so their JSON keys match those property names exactly.
 */
data class TimeClockEntryRow(
	@SerializedName("TimeClockEntryId") val timeClockEntryId: Int = 0,
	@SerializedName("FacilityName") val facilityName: String? = null,
	val Date: String? = null,
	@SerializedName("DayLabel") val dayLabel: String? = null,
	@SerializedName("InLabel") val inLabel: String? = null,
	@SerializedName("OutLabel") val outLabel: String? = null,
	val Hours: Double = 0.0,
	@SerializedName("HoursLabel") val hoursLabel: String? = null,
	@SerializedName("IsOpen") val isOpen: Boolean = false,
	@SerializedName("Notes") val notes: String? = null
)
