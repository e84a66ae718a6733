/*
 * Shows an editable death report form for one resident, loaded and saved through
 * ResidentDeathReportViewModel. When the screen enters composition it asks the model to refresh,
 * then shows a loader, an error box with retry, or the form, depending on the report state flow.
 * Edits go into a local copy of the loaded report. Nothing reaches the model until Save, which
 * hands over the whole copy together with a callback that pops the back stack.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.FormDateField
import com.syleza.careagapeseniorhomes.ui.components.FormSwitch
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SaveBar
import com.syleza.careagapeseniorhomes.ui.components.SectionTitle
import com.syleza.careagapeseniorhomes.ui.components.UiState

@Composable
fun ResidentDeathReportScreen(
    nav: NavHostController,
    residentId: Int,
    model: ResidentDeathReportViewModel = viewModel(factory = ResidentDeathReportViewModel.factory(residentId)),
) {
    // Three flows are observed separately: the report's load state, the saving flag for the save
    // bar, and the banner message.
    val state by model.report.collectAsState()
    val saving by model.saving.collectAsState()
    val message by model.message.collectAsState()

    // Keyed on Unit, this runs once when the screen enters composition, not on each recomposition;
    // the error box's retry calls the same refresh.
    LaunchedEffect(Unit) { model.refresh() }

    AppScaffold(
        title = "Death report (LIC 624A)",
        onBack = { nav.popBackStack() },
        trailing = {
            val r = (state as? UiState.Ready)?.data
            if (r != null && r.facilityResidentDeathReportId != 0) {
                TextButton(onClick = {
                    nav.navigate(Routes.pdfResolve("Death report", "api/DeathReport/GetDownload/${r.facilityResidentDeathReportId}"))
                }, content = { Text("Preview PDF", color = LocalContentColor.current) })
            }
        },
    ) { padding ->
        when (val s = state) {
            is UiState.Loading -> LoadingBox()
            is UiState.Error -> ErrorBox(s.message) { model.refresh() }
            is UiState.Ready -> {
                val loaded = s.data
                // Editable copy of the loaded report, reset whenever a new report arrives
                var r by remember(loaded) { mutableStateOf(loaded) }
                Column(
                    modifier = padding.fillMaxSize().verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The banner counts any message other than the exact text "Saved." as an
                    // error, so that text must match what the model sends on success.
                    MessageBanner(message, isError = message != "Saved.")

                    // Null fields show as empty text, so a field the user never touches stays
                    // null, while one typed into and then cleared is saved as an empty string.
                    FormDateField("Date of death", r.dateOfDeath ?: "") { r = r.copy(dateOfDeath = it) }
                    FormTextField("Place of death", r.placeOfDeath ?: "") { r = r.copy(placeOfDeath = it) }
                    FormTextField("Cause of death", r.causeOfDeath ?: "", { r = r.copy(causeOfDeath = it) }, multiline = true)
                    FormTextField("Prior condition", r.priorCondition ?: "", { r = r.copy(priorCondition = it) }, multiline = true)
                    FormTextField("Immediate action taken", r.immediateActionTaken ?: "", { r = r.copy(immediateActionTaken = it) }, multiline = true)
                    // A null flag is treated as off; only an explicit true turns the switch on.
                    FormSwitch("Medical treatment given", r.isMedicalTreatment == true) { r = r.copy(isMedicalTreatment = it) }
                    // Hiding this field does not clear natureOfTreatment, so a value entered
                    // earlier is still sent on save.
                    if (r.isMedicalTreatment == true)
                        FormTextField("Nature of treatment", r.natureOfTreatment ?: "", { r = r.copy(natureOfTreatment = it) }, multiline = true)
                    FormTextField("Mortician name", r.morticianName ?: "") { r = r.copy(morticianName = it) }

                    SectionTitle("Notifications")
                    FormSwitch("Licensing", r.isLicensing == true) { r = r.copy(isLicensing = it) }
                    // As with treatment, turning licensing off hides the name and phone but keeps
                    // their values in the copy.
                    if (r.isLicensing == true) {
                        FormTextField("Licensing name", r.licensingName ?: "") { r = r.copy(licensingName = it) }
                        FormTextField("Licensing phone", r.licensingNum ?: "") { r = r.copy(licensingNum = it) }
                    }
                    FormSwitch("Ombudsman", r.isOmbudsman == true) { r = r.copy(isOmbudsman = it) }
                    FormSwitch("Law enforcement", r.isLawEnforcement == true) { r = r.copy(isLawEnforcement = it) }
                    FormSwitch("Protective services", r.isProtectiveServices == true) { r = r.copy(isProtectiveServices = it) }
                    FormSwitch("Parent / guardian", r.isParentGuardian == true) { r = r.copy(isParentGuardian = it) }
                    FormSwitch("Placement agency", r.isPlacementAgency == true) { r = r.copy(isPlacementAgency = it) }

                    FormTextField("Submitted by", r.submittedBy ?: "") { r = r.copy(submittedBy = it) }

                    // Save receives the current local copy, so any edits not yet in r are not
                    // saved.
                    SaveBar(saving = saving, onSave = { model.save(r) { nav.popBackStack() } })
                }
            }
        }
    }
}
