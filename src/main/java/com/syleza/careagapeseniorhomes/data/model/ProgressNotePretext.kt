package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Progress note pretext with its category.
 */
data class ProgressNotePretext(
    @SerializedName("FacilityResidentProgressNotePretextId") val facilityResidentProgressNotePretextId: Int = 0,
    @SerializedName("PreText") val preText: String? = null,
    val CategoryName: String? = null
)
