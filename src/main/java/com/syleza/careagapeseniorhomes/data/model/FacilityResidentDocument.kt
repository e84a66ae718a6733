/*
 * Describes one resident document entry read from JSON, whose two ids may be null, and turns its
 * upload flag into a text label.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class FacilityResidentDocument(
    @SerializedName("FacilityResidentDocumentNameId") val facilityResidentDocumentNameId: Int? = null,
    @SerializedName("FacilityResidentDocumentId") val facilityResidentDocumentId: Int? = null,
    @SerializedName("HasFileUploaded") val hasFileUploaded: Boolean = false,
    @SerializedName("DocumentName") val documentName: String? = null,
    @SerializedName("HasDownloadFile") val hasDownloadFile: Boolean = false
) {
    /**
     * A false or missing HasFileUploaded gives None.
     */
    val hasFileWord: String get() = if (hasFileUploaded) "File Uploaded" else "None"
}
