package com.syleza.careagapeseniorhomes.data.model

/**
 * Every field has a default, so an absent or partial payload still builds an empty week.
 */
data class StaffWeek(
	val WeekStart: String? = null,
	val WeekLabel: String? = null,
	val DayLabels: List<String> = emptyList(),
	val Items: List<StaffWeekRow> = emptyList()
)
