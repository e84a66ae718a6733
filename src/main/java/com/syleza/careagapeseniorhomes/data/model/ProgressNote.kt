package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Resident progress note.
 */
data class ProgressNote(
    @SerializedName("FacilityResidentProgressNoteId") val facilityResidentProgressNoteId: Int = 0,
    @SerializedName("ProgressNoteDate") val progressNoteDate: String? = null,
    @SerializedName("EnteredBy") val enteredBy: String? = null,
    @SerializedName("Description") val description: String? = null,
    @SerializedName("CategoryName") val categoryName: String? = null,
    val FullName: String? = null,
    @SerializedName("PreText") val preText: String? = null,
    @SerializedName("FacilityResidentProgressNotePretextId") val facilityResidentProgressNotePretextId: Int? = null
)
