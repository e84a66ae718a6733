package com.syleza.careagapeseniorhomes.data.model

/**
 * FacilityId defaults to 0 and both text fields to null when absent.
 */
data class Facility(
    val FacilityId: Int = 0,
    val FacilityName: String? = null,
    val Address: String? = null
)
