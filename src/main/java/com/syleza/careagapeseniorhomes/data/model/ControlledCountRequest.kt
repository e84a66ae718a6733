/*
 * Controlled medication count payload whose Gson names differ from the Kotlin property names.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Witness and notes may be null, and Gson leaves null fields out by default.
 */
data class ControlledCountRequest(
    @SerializedName("MedicationOrderId") val orderId: Int,
    @SerializedName("QuantityOnHand") val quantity: Double,
    @SerializedName("Shift") val shiftCode: String,
    @SerializedName("WitnessId") val witnessUserId: Int?,
    @SerializedName("Notes") val notes: String?,
    @SerializedName("CountedById") val userId: Int
)
