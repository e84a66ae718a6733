package com.syleza.careagapeseniorhomes.data.model

/**
 * Hours defaults to 0.0, so missing hours read as zero, not null; IsOpen marks it.
 */
data class TimeClockEntryRow(
	val TimeClockEntryId: Int = 0,
	val FacilityName: String? = null,
	val Date: String? = null,
	val DayLabel: String? = null,
	val InLabel: String? = null,
	val OutLabel: String? = null,
	val Hours: Double = 0.0,
	val HoursLabel: String? = null,
	val IsOpen: Boolean = false,
	val Notes: String? = null
)
