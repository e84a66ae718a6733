/*
 * One document attached to a facility resident, read from JSON through the @SerializedName keys.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * When a value is not supplied, the id defaults to 0 and each string to null.
 */
data class ResidentAttachedFile(
    @SerializedName("FacilityResidentDocumentId") val facilityResidentDocumentId: Int = 0,
    @SerializedName("FileName") val fileName: String? = null,
    @SerializedName("UploadedDate") val uploadedDate: String? = null,
    @SerializedName("UploadedBy") val uploadedBy: String? = null,
    @SerializedName("ExpiryDateText") val expiryDateText: String? = null,
)
