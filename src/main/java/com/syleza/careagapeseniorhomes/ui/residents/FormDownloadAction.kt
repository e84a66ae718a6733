/*
 * Navigates through the PDF resolve route to a resident's document form.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.FacilityResidentDocument
import com.syleza.careagapeseniorhomes.ui.Routes

internal class FormDownloadAction(
    private val nav: NavHostController,
    private val doc: FacilityResidentDocument,
    private val residentId: Int,
) : () -> Unit {
    override fun invoke() {
        // A null document name is titled Form, and a null name id becomes 0, so resident 12 yields
        // .../GetDownloadResidentDocForm/12/0.
        nav.navigate(
            Routes.pdfResolve(
                doc.documentName ?: "Form",
                "api/FacilityResident/GetDownloadResidentDocForm/$residentId/${doc.facilityResidentDocumentNameId ?: 0}",
            )
        )
    }
}
