package com.syleza.careagapeseniorhomes.data.model

/**
 * When WillCreate is false, SkipReason may say why no invoice results.
 */
data class BillingRunLine(
    val FacilityResidentId: Int = 0,
    val ResidentName: String? = null,
    val WillCreate: Boolean = false,
    val Detail: String? = null,
    val Amount: Double = 0.0,
    val SkipReason: String? = null
)
