/*
 * Gson-decoded controlled-drug count status for one medication order, read from PascalCase JSON
 * keys.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * LastQuantity carries no annotation, so Gson reads it from a key spelled exactly like the
 * property.
 */
data class ControlledStatusRow(
    @SerializedName("MedicationOrderId") val medicationOrderId: Int = 0,
    @SerializedName("ResidentName") val residentName: String? = null,
    @SerializedName("DrugLine") val drugLine: String? = null,
    @SerializedName("LastCountInfo") val lastCountInfo: String? = null,
    val LastQuantity: Double? = null,
    @SerializedName("GivenSinceLastCount") val givenSinceLastCount: Int = 0,
    @SerializedName("ExpectedHint") val expectedHint: String? = null
)
