package com.syleza.careagapeseniorhomes.data.model

/**
 * Days holds one list of entry strings per day; empty means none.
 */
data class StaffWeekRow(
    val FacilityPersonnelId: Int = 0,
    val StaffName: String? = null,
    val Days: List<List<String>> = emptyList()
)
