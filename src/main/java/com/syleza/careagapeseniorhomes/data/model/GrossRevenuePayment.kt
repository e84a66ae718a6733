package com.syleza.careagapeseniorhomes.data.model

/**
 * Every field has a default, so a payment can be built with just the fields at hand. The amount
 * has both a Double and a string form.
 */
data class GrossRevenuePayment(
    val GrossRevenuePeriodPaymentId: Int = 0,
    val FacilityId: Int = 0,
    val GrossRevenuePaymentCategoryId: Int? = null,
    val GrossRevenuePeriodId: Int = 0,
    val PaymentDate: String? = null,
    val PaymentAmount: Double = 0.0,
    val CategoryName: String? = null,
    val StrPaymentDate: String? = null,
    val UpdateRemarks: String? = null,
    val StrPaymentAmount: String? = null,
    val UpdatedById: Int = 0
)
