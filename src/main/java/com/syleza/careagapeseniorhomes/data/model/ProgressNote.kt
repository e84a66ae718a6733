package com.syleza.careagapeseniorhomes.data.model

/**
 * Resident progress note.
 */
data class ProgressNote(
    val FacilityResidentProgressNoteId: Int = 0,
    val ProgressNoteDate: String? = null,
    val EnteredBy: String? = null,
    val Description: String? = null,
    val CategoryName: String? = null,
    val FullName: String? = null,
    val PreText: String? = null,
    val FacilityResidentProgressNotePretextId: Int? = null
)
