package com.syleza.careagapeseniorhomes.data.model

/**
 * Defaults let partial records deserialize; id zero means none was given.
 */
data class ResidentAttachedFile(
    val FacilityResidentDocumentId: Int = 0,
    val FileName: String? = null,
    val UploadedDate: String? = null,
    val UploadedBy: String? = null,
    val ExpiryDateText: String? = null,
)
