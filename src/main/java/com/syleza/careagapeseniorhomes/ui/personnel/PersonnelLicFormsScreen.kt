/*
 * Lists the fixed personnel LIC forms and opens each one as a PDF generated for this person. A tap
 * builds a PDF route titled with the form's code and label, whose path ends in the person's id and
 * the form key.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.CardListItem

/** The personnel LIC forms; each key is the last path segment of GetDownloadLicForm. */
internal val personnelLicForms = listOf(
    PersonnelLicForm("LIC 500", "Personnel Report", "RptPersonnelReport"),
    PersonnelLicForm("LIC 501", "Personnel Record", "RptPersonnelRecord"),
    PersonnelLicForm("LIC 503", "Health Screening Report", "RptHealthScreening"),
    PersonnelLicForm("LIC 508", "Criminal Record Statement", "RptCriminalRecordStatement"),
)

/** One row per personnel LIC form, each generated as a PDF for this person. */
@Composable
fun PersonnelLicFormsScreen(nav: NavHostController, personnelId: Int) {
    AppScaffold(title = "LIC forms", onBack = { nav.popBackStack() }) { modifier ->
        LazyColumn(modifier.fillMaxSize()) {
            // For person 7, the LIC 503 row navigates with the title "LIC 503 Health Screening
            // Report" and the path api/FacilityPersonnel/GetDownloadLicForm/7/RptHealthScreening.
            items(personnelLicForms) { f ->
                CardListItem(title = "${f.code} — ${f.label}", icon = Icons.AutoMirrored.Filled.List, onClick = {
                    nav.navigate(Routes.pdfResolve("${f.code} ${f.label}", "api/FacilityPersonnel/GetDownloadLicForm/$personnelId/${f.key}"))
                })
            }
        }
    }
}
