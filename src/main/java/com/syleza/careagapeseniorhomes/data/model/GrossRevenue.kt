package com.syleza.careagapeseniorhomes.data.model

/**
 * Money fields are kept as strings while hours and rate are doubles, so totals need parsing first;
 * GrossRevenueTierId is nullable when no tier is set.
 */
data class GrossRevenue(
    val GrossRevenueId: Int = 0,
    val TierName: String? = null,
    val FacilityResidentId: Int = 0,
    val ResidentName: String? = null,
    val GrossRevenuePeriodId: Int = 0,
    val GrossRevenueTierId: Int? = null,
    val ALWRRate: String? = null,
    val MonthlyGross: String? = null,
    val HabilitationHours: Double = 0.0,
    val HabilitationRate: Double = 0.0,
    val HabilitationRateGross: String? = null,
    val TotalGross: String? = null,
    val FlatRate: String? = null,
    val DaysInMonth: Int = 0,
    val UpdatedById: Int = 0,
    val FacilityId: Int = 0,
    val OperatingExpense: String? = null,
    val TotalPayments: String? = null
)
