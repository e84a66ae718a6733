/*
 * Shows a resident's discharge records either as a list or as an editor for one record, depending
 * on the discharge id passed in. Both modes share one view model built for the resident and start
 * a refresh when first composed. The editor takes its record from the loaded list and works on a
 * local copy that each field replaces. Saving hands that copy to the view model, and a callback
 * then pops the screen. Id 0 stands for a new record, and the list's add button navigates with it.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.data.model.FacilityResidentDischarge
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.BrandFab
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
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
fun ResidentDischargeScreen(
    nav: NavHostController,
    residentId: Int,
    dischargeId: Int,
    model: ResidentDischargeViewModel = viewModel(factory = ResidentDischargeViewModel.factory(residentId)),
) {
    // The list state drives both modes: the list view renders it directly, and the editor looks up
    // its record in it.
    val state by model.discharges.collectAsState()
    // Keyed on Unit, so refresh runs once each time this screen enters composition, not on every
    // recomposition; without it neither mode would ever load data.
    LaunchedEffect(Unit) { model.refresh() }

    // Any id of zero or more opens the editor, so 0 gives a blank new record and 12 edits record
    // 12; only a negative id shows the list.
    if (dischargeId >= 0) {
        // While the list is Loading or Error, or holds no row with this id, the editor gets a
        // blank record carrying only the id; once a matching row arrives, the argument changes and
        // the editor's remembered copy resets to it.
        val existing = (state as? UiState.Ready)?.data
            ?.firstOrNull { it.facilityResidentDischargeId == dischargeId }
            ?: FacilityResidentDischarge(facilityResidentDischargeId = dischargeId)
        DischargeEditor(model, nav, existing)
        // Returning here keeps the list scaffold from also being drawn under the editor.
        return
    }

    AppScaffold(
        title = "Discharges",
        onBack = { nav.popBackStack() },
        fab = {
            BrandFab(onClick = { nav.navigate(Routes.residentDischargeEdit(residentId, 0)) }) {
                // Navigating with id 0 reopens this screen in editor mode for a new record.
                Icon(Icons.Default.Add, contentDescription = null)
            }
        },
    ) { padding ->
        Column(padding.fillMaxSize()) {
            when (val s = state) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(s.message) { model.refresh() }
                is UiState.Ready -> when {
                    // A Ready state with an empty list shows a placeholder message instead of an
                    // empty LazyColumn.
                    s.data.isEmpty() -> EmptyBox("No discharge records.")
                    else -> LazyColumn {
                        // Keys must be unique per row, which LazyColumn enforces at runtime, so
                        // two rows sharing an id would fail here.
                        items(s.data, key = { it.facilityResidentDischargeId }) { d ->
                            CardListItem(
                                title = "Discharged ${DateFmt.display(d.dischargedDate)}",
                                subtitle = d.dischargedTo.orEmpty(),
                                trailingIcon = Icons.Default.Share,
                                onClick = {
                                    nav.navigate(Routes.residentDischargeEdit(residentId, d.facilityResidentDischargeId))
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun DischargeEditor(
    model: ResidentDischargeViewModel,
    nav: NavHostController,
    discharge: FacilityResidentDischarge,
) {
    // Keyed on the record, so the loaded record replaces the placeholder shown while loading.
    var d by remember(discharge) { mutableStateOf(discharge) }
    // The saving flag is passed to SaveBar.
    val saving by model.saving.collectAsState()
    val message by model.message.collectAsState()

    // Id 0 marks an unsaved record, which decides the title here and the PDF action below.
    AppScaffold(
        title = if (d.facilityResidentDischargeId == 0) "New discharge" else "Discharge",
        onBack = { nav.popBackStack() },
        actions = {
            if (d.facilityResidentDischargeId != 0) {
                // The PDF path embeds the record id, so it is offered only for records that
                // already have a nonzero id.
                TextButton(onClick = {
                    nav.navigate(
                        Routes.pdfResolve(
                            "Discharge",
                            "api/FacilityResidentDischarge/GetDownload/${d.facilityResidentDischargeId}",
                        ),
                    )
                }) { Text("PDF") }
            }
        },
    ) { padding ->
        Column(
            padding.fillMaxSize().verticalScroll(rememberScrollState()),
        ) {
            // Any message other than exactly "Saved." is styled as an error, so this text must
            // match what the view model emits on success.
            MessageBanner(message, isError = message != "Saved.")
            // Null fields show as empty text, so editing a field that was null stores a string
            // rather than null.
            FormDateField("Discharge date", d.dischargedDate ?: "") { d = d.copy(dischargedDate = it) }
            FormTextField("Time of discharge", d.timeOfDischarged ?: "") { d = d.copy(timeOfDischarged = it) }
            FormTextField("Discharged to", d.dischargedTo ?: "") { d = d.copy(dischargedTo = it) }
            FormTextField("Admission diagnosis", d.admissionDx ?: "", { d = d.copy(admissionDx = it) }, multiline = true)
            FormTextField("Additional diagnosis", d.additionalDx ?: "", { d = d.copy(additionalDx = it) }, multiline = true)
            FormTextField("Relevant history", d.relevantHistory ?: "", { d = d.copy(relevantHistory = it) }, multiline = true)
            FormTextField("Allergies", d.allergies ?: "") { d = d.copy(allergies = it) }
            FormTextField("Recent lab results", d.recentLabResults ?: "", { d = d.copy(recentLabResults = it) }, multiline = true)
            SectionTitle("Mode of transfer")
            // Each transfer mode is its own boolean; nothing here keeps more than one from being
            // on at once.
            FormSwitch("Gurney", d.IsGurney) { d = d.copy(IsGurney = it) }
            FormSwitch("Wheelchair", d.IsWC) { d = d.copy(IsWC = it) }
            FormSwitch("Ambulance", d.IsAmbulance) { d = d.copy(IsAmbulance = it) }
            FormSwitch("Van", d.IsVan) { d = d.copy(IsVan = it) }
            FormSwitch("Private car", d.IsPrivateCar) { d = d.copy(IsPrivateCar = it) }
            SectionTitle("Status")
            // Code status switches are also independent; Full code and DNR can both be set.
            FormSwitch("Full code", d.IsFullCode) { d = d.copy(IsFullCode = it) }
            FormSwitch("DNR", d.IsDNR) { d = d.copy(IsDNR = it) }
            FormSwitch("POLST", d.IsPolst) { d = d.copy(IsPolst = it) }
            FormSwitch("Medications sent with family", d.IsMedicationSentWithFamily) {
                d = d.copy(IsMedicationSentWithFamily = it)
            }
            FormSwitch("Written med instructions given", d.IsWrittenMedInstructionsGiven) {
                d = d.copy(IsWrittenMedInstructionsGiven = it)
            }
            FormTextField("Reviewed with (name)", d.nameToReviewedWith ?: "") {
                d = d.copy(nameToReviewedWith = it)
            }
            // Saves the local copy as it is now; the callback that pops the editor runs only when
            // the view model calls it.
            SaveBar(saving, { model.save(d) { nav.popBackStack() } })
        }
    }
}
