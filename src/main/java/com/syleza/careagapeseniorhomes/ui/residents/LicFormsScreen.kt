/*
 * Builds a resident's LIC forms menu in a scrolling list. Three fixed cards open saved-record
 * lists, and one card per catalog entry opens a generated PDF. Every card navigates with the
 * resident id. Saved-record cards add a kind string, while generator cards build a download
 * endpoint from the id and the form's key.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.List
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.data.model.LicFormCatalog
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.components.SectionTitle

@Composable
fun LicFormsScreen(nav: NavHostController, residentId: Int) {
    // Back pops the navigation stack, and the scaffold's modifier is passed on to the list.
    AppScaffold(title = "LIC forms", onBack = { nav.popBackStack() }) { modifier ->
        LazyColumn(modifier = modifier.fillMaxSize()) {
            item {
                SectionTitle(text = "Saved records")
            }
            item {
                // The three saved-record cards differ only in their text and in the kind string
                // handed to residentLicRecord.
                CardListItem(
                    title = "Physician's reports (LIC 602A)",
                    description = "List, add, edit saved physician reports",
                    leadingIcon = Icons.Default.List,
                    onClick = { nav.navigate(com.syleza.careagapeseniorhomes.ui.Routes.residentLicRecord(residentId, "physician")) }
                )
            }

            item {
                CardListItem(
                    title = "Appraisals (LIC 603A)",
                    description = "List, add, edit saved appraisals",
                    leadingIcon = Icons.Default.List,
                    onClick = { nav.navigate(com.syleza.careagapeseniorhomes.ui.Routes.residentLicRecord(residentId, "appraisal")) }
                )
            }

            item {
                CardListItem(
                    title = "Personal rights (LIC 613A)",
                    description = "List, add, edit saved rights forms",
                    leadingIcon = Icons.Default.List,
                    onClick = { nav.navigate(com.syleza.careagapeseniorhomes.ui.Routes.residentLicRecord(residentId, "rights")) }
                )
            }

            item {
                SectionTitle(text = "All LIC generators")
            }

            // Adds one card per catalog entry, in catalog order; an empty catalog leaves only the
            // section title. For residentId 12 and key "k", the endpoint is
            // api/FacilityResident/GetDownloadLicForm/12/k. The PDF title joins code and label
            // with a space rather than the card's dash.
            items(LicFormCatalog.entries) { f ->
                CardListItem(
                    title = "${f.code} — ${f.label}",
                    description = null,
                    leadingIcon = Icons.Default.List,
                    onClick = {
                        nav.navigate(com.syleza.careagapeseniorhomes.ui.Routes.pdfResolve(
                            title = "${f.code} ${f.label}",
                            endpoint = "api/FacilityResident/GetDownloadLicForm/${residentId}/${f.key}"
                        ))
                    }
                )
            }
        }
    }
}
