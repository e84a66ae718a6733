/*
 * Holds one resident's gross revenue figures for a revenue period, read and written through Gson.
 * Each SerializedName maps a JSON key onto a camelCase property, while unannotated properties such
 * as ALWRRate use their own names as keys.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Money amounts are strings and habilitation hours and rate are doubles, and the class does no
 * arithmetic. The JSON key UpdatedById fills userId, and HabilitationRateGross fills
 * habilitationGross.
 */
data class GrossRevenue(
    @SerializedName("GrossRevenueId") val grossRevenueId: Int = 0,
    @SerializedName("TierName") val tierName: String? = null,
    val FacilityResidentId: Int = 0,
    @SerializedName("ResidentName") val residentName: String? = null,
    @SerializedName("GrossRevenuePeriodId") val grossRevenuePeriodId: Int = 0,
    val GrossRevenueTierId: Int? = null,
    val ALWRRate: String? = null,
    @SerializedName("MonthlyGross") val monthlyGross: String? = null,
    @SerializedName("HabilitationHours") val habilitationHours: Double = 0.0,
    @SerializedName("HabilitationRate") val habilitationRate: Double = 0.0,
    @SerializedName("HabilitationRateGross") val habilitationGross: String? = null,
    @SerializedName("TotalGross") val totalGross: String? = null,
    @SerializedName("FlatRate") val flatRate: String? = null,
    val DaysInMonth: Int = 0,
    @SerializedName("UpdatedById") val userId: Int = 0,
    @SerializedName("FacilityId") val facilityId: Int = 0,
    @SerializedName("OperatingExpense") val operatingExpense: String? = null,
    val TotalPayments: String? = null
)
