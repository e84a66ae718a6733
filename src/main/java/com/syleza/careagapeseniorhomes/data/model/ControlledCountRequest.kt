package com.syleza.careagapeseniorhomes.data.model

/**
 * Capitalized names match the request's field keys; WitnessId and Notes may be null.
 */
data class ControlledCountRequest(
    val MedicationOrderId: Int,
    val QuantityOnHand: Double,
    val Shift: String,
    val WitnessId: Int?,
    val Notes: String?,
    val CountedById: Int
)
