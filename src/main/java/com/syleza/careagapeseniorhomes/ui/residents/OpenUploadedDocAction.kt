/*
 * Opens a document's uploaded file through the PDF resolve route.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.FacilityResidentDocument
import com.syleza.careagapeseniorhomes.ui.Routes

internal class OpenUploadedDocAction(
    private val doc: FacilityResidentDocument,
    private val nav: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // A null id becomes 0, giving .../GetDownloadUploadedRequiredDoc/0.
        val id = doc.facilityResidentDocumentId ?: 0
        // A null name titles the screen Document.
        nav.navigate(Routes.pdfResolve(doc.documentName ?: "Document", "api/FacilityResident/GetDownloadUploadedRequiredDoc/$id"))
    }
}
