package com.syleza.careagapeseniorhomes.data.model

/**
 * Counts default to zero, so a month with no data still reads as 0 rather than null.
 */
data class FacilityCensusTrend(
    val MonthLabel: String? = null,
    val MoveIns: Int = 0,
    val MoveOuts: Int = 0
)
