/*
 * Gson model for one week of staff rows, carrying the week's start, its label and the day labels.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class StaffWeek(
	@SerializedName("WeekStart") val weekStart: String? = null,
	@SerializedName("WeekLabel") val weekLabel: String? = null,
	@SerializedName("DayLabels") val dayLabels: List<String> = emptyList(),
	@SerializedName("Items") val items: List<StaffWeekRow> = emptyList()
)
