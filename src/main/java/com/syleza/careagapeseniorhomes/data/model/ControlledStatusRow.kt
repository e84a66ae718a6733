package com.syleza.careagapeseniorhomes.data.model

/**
 * Every field has a default, so a row with missing fields still builds; a MedicationOrderId of 0
 * means the order id was absent.
 */
data class ControlledStatusRow(
    val MedicationOrderId: Int = 0,
    val ResidentName: String? = null,
    val DrugLine: String? = null,
    val LastCountInfo: String? = null,
    val LastQuantity: Double? = null,
    val GivenSinceLastCount: Int = 0,
    val ExpectedHint: String? = null
)
