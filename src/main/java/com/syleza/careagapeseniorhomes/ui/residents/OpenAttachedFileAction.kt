/*
 * Opens an uploaded attached file through the PDF resolve route, using its document id.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.ResidentAttachedFile
import com.syleza.careagapeseniorhomes.ui.Routes

internal class OpenAttachedFileAction(
    private val nav: NavHostController,
    private val file: ResidentAttachedFile,
) : () -> Unit {
    override fun invoke() {
        // The title and download path come from the file captured at construction, and a null file
        // name is titled Document.
        nav.navigate(
            Routes.pdfResolve(
                file.fileName ?: "Document",
                "api/FacilityResident/GetDownloadUploadedRequiredDoc/${file.facilityResidentDocumentId}",
            )
        )
    }
}
