package com.syleza.careagapeseniorhomes.data.model

data class FacilityResidentDocument(
    val FacilityResidentDocumentNameId: Int? = null,
    val FacilityResidentDocumentId: Int? = null,
    val HasFileUploaded: Boolean = false,
    val DocumentName: String? = null,
    val HasDownloadFile: Boolean = false
) {
    /**
     * Only HasFileUploaded decides the label, and HasDownloadFile plays no part in it.
     */
    val HasFileWord: String get() = if (HasFileUploaded) "File Uploaded" else "None"
}
