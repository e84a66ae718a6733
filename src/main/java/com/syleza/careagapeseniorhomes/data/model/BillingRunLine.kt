/*
 * Holds one resident's row of a billing run, as Gson reads it.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * JSON Detail fills itemLabel and SkipReason fills reason; FacilityResidentId matches by its own
 * name.
 */
data class BillingRunLine(
    val FacilityResidentId: Int = 0,
    @SerializedName("ResidentName") val residentName: String? = null,
    @SerializedName("WillCreate") val willCreate: Boolean = false,
    @SerializedName("Detail") val itemLabel: String? = null,
    @SerializedName("Amount") val amount: Double = 0.0,
    @SerializedName("SkipReason") val reason: String? = null
)
