/*
 * Holds one payment entry of a gross revenue period, mapped to and from JSON by Gson. Annotated
 * fields use the capitalized keys shown, while StrPaymentDate and StrPaymentAmount use their own
 * property names as keys.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * userId is read and written under the key UpdatedById.
 */
data class GrossRevenuePayment(
    @SerializedName("GrossRevenuePeriodPaymentId") val grossRevenuePeriodPaymentId: Int = 0,
    @SerializedName("FacilityId") val facilityId: Int = 0,
    @SerializedName("GrossRevenuePaymentCategoryId") val grossRevenuePaymentCategoryId: Int? = null,
    @SerializedName("GrossRevenuePeriodId") val grossRevenuePeriodId: Int = 0,
    @SerializedName("PaymentDate") val paymentDate: String? = null,
    @SerializedName("PaymentAmount") val paymentAmount: Double = 0.0,
    @SerializedName("CategoryName") val categoryName: String? = null,
    val StrPaymentDate: String? = null,
    @SerializedName("UpdateRemarks") val updateRemarks: String? = null,
    val StrPaymentAmount: String? = null,
    @SerializedName("UpdatedById") val userId: Int = 0
)
