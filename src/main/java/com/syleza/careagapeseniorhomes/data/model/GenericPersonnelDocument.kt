/*
 * Holds one personnel document entry and its upload state.
 */
package com.syleza.careagapeseniorhomes.data.model

data class GenericPersonnelDocument(
    val GenericPersonnelDocumentNameId: Int? = null,
    val GenericPersonnelDocumentId: Int? = null,
    val HasFileUploaded: Boolean = false,
    val DocumentName: String? = null,
    val HasDownloadFile: Boolean = false
) {
    /**
     * Computed on each read from HasFileUploaded: true gives "File Uploaded", false gives "None".
     */
    val HasFileWord: String
        get() = if (HasFileUploaded) "File Uploaded" else "None"
}
