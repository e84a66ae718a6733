package com.syleza.careagapeseniorhomes.data.model

/**
 * Progress note pretext with its category.
 */
data class ProgressNotePretext(
    val FacilityResidentProgressNotePretextId: Int = 0,
    val PreText: String? = null,
    val CategoryName: String? = null
)
