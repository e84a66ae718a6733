/*
 * Facility census summary of capacity, active residents, open beds, occupancy percent, outstanding
 * balance and open invoices, with an optional trend list.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Trend may be null, so callers must handle a missing list.
 */
data class FacilityCensusDashboard(
    @SerializedName("TotalCapacity") val totalCapacity: Int = 0,
    @SerializedName("TotalActive") val totalActive: Int = 0,
    @SerializedName("OpenBeds") val openBeds: Int = 0,
    @SerializedName("OccupancyPercent") val occupancyPercent: Int = 0,
    @SerializedName("TotalOutstanding") val totalOutstanding: Double = 0.0,
    @SerializedName("OpenInvoices") val openInvoices: Int = 0,
    @SerializedName("Trend") val trend: List<FacilityCensusTrend>? = null
)
