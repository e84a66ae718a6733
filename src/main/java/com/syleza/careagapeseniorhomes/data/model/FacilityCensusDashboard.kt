package com.syleza.careagapeseniorhomes.data.model

/**
 * Counts default to 0 and Trend to null, so a missing trend is null rather than empty.
 */
data class FacilityCensusDashboard(
    val TotalCapacity: Int = 0,
    val TotalActive: Int = 0,
    val OpenBeds: Int = 0,
    val OccupancyPercent: Int = 0,
    val TotalOutstanding: Double = 0.0,
    val OpenInvoices: Int = 0,
    val Trend: List<FacilityCensusTrend>? = null
)
