package com.syleza.careagapeseniorhomes.data.model

/**
 * Defaults make an empty history: zero totals, no entries, no open entry.
 */
data class TimeClockHistory(
	val FromLabel: String? = null,
	val ToLabel: String? = null,
	val TotalHours: Double = 0.0,
	val TotalLabel: String? = null,
	val DaysWorked: Int = 0,
	val HasOpenEntry: Boolean = false,
	val Entries: List<TimeClockEntryRow> = emptyList()
)
