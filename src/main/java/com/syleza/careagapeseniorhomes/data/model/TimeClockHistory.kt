/*
 * Summarizes time clock entries over a labeled range with total hours, days worked, an open-entry
 * flag and the entry rows.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * JSON keys that are absent keep these defaults of zero, false or an empty list.
 */
data class TimeClockHistory(
	@SerializedName("FromLabel") val fromLabel: String? = null,
	@SerializedName("ToLabel") val toLabel: String? = null,
	val TotalHours: Double = 0.0,
	@SerializedName("TotalLabel") val totalLabel: String? = null,
	@SerializedName("DaysWorked") val daysWorked: Int = 0,
	@SerializedName("HasOpenEntry") val hasOpenEntry: Boolean = false,
	@SerializedName("Entries") val entries: List<TimeClockEntryRow> = emptyList()
)
