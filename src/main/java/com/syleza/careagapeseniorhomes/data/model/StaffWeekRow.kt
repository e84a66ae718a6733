/*
 * One staff member's row in a week: an id, a name and a list of strings for each day.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class StaffWeekRow(
    val FacilityPersonnelId: Int = 0,
    @SerializedName("StaffName") val staffName: String? = null,
    @SerializedName("Days") val days: List<List<String>> = emptyList()
)
