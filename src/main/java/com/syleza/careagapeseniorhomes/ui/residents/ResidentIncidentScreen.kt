/*
 * Shows the incident report form of one resident and routes its actions to
 * ResidentIncidentViewModel. The screen collects the model's incident, saving and message flows
 * and refreshes once on entry. It keeps an editable copy of the loaded report in local state, and
 * each field replaces that copy through copy. Save hands the copy to model.save and pops back when
 * the save is done. Delete asks for confirmation first, and PDF and Delete exist only for a stored
 * report.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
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

/** Incident report (LIC 624) of one resident: create (incidentId 0), edit, delete, PDF. */
@Composable
fun ResidentIncidentScreen(
    nav: NavHostController,
    residentId: Int,
    incidentId: Int,
    model: ResidentIncidentViewModel = viewModel(factory = ResidentIncidentViewModel.factory(residentId, incidentId)),
) {
    val state by model.incident.collectAsState()
    val saving by model.saving.collectAsState()
    val message by model.message.collectAsState()
    // Drives the confirm dialog; plain remember keeps it across recompositions but not across a
    // configuration change.
    var confirmDelete by remember { mutableStateOf(false) }
    // Keyed on Unit, so refresh runs once when the screen enters composition, not on each
    // recomposition; the error box's retry calls it again.
    LaunchedEffect(Unit) { model.refresh() }

    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = { Text("Delete this incident report?") },
            confirmButton = { TextButton(onClick = { confirmDelete = false; model.delete { nav.popBackStack() } }) { Text("Delete") } },
            dismissButton = { TextButton(onClick = { confirmDelete = false }) { Text("Cancel") } },
        )
    }

    // incidentId 0 marks a report not yet stored, which also decides whether the trailing actions
    // appear.
    AppScaffold(
        title = if (incidentId == 0) "New incident report" else "Incident report (LIC 624)",
        onBack = { nav.popBackStack() },
        trailing = {
            if (incidentId != 0) {
                // The PDF route is built from incidentId, which is why it is offered only for a
                // stored report.
                TextButton(onClick = {
                    nav.navigate(Routes.pdfResolve("Incident report", "api/FacilityResidentIncident/GetDownload/$incidentId"))
                }) { Text("PDF", color = LocalContentColor.current) }
                // This only opens the confirm dialog; nothing is deleted until Delete is pressed
                // there.
                TextButton(onClick = { confirmDelete = true }) { Text("Delete", color = LocalContentColor.current) }
            }
        },
    ) { padding ->
        when (val s = state) {
            is UiState.Loading -> LoadingBox()
            is UiState.Error -> ErrorBox(s.message) { model.refresh() }
            is UiState.Ready -> {
                // Keyed on s.data: while the same report stays loaded, edits survive
                // recomposition; a refresh that delivers a new report object drops unsaved edits
                // and starts r again from it.
                var r by remember(s.data) { mutableStateOf(s.data) }
                // padding here is the Modifier AppScaffold hands to its content, and the whole
                // form scrolls as one column.
                Column(padding.fillMaxSize().verticalScroll(rememberScrollState())) {
                    // Only the exact text "Saved." shows as a normal banner; any other message,
                    // even another success wording, gets the error style.
                    MessageBanner(message, isError = message != "Saved.")
                    FormTextField("Short description", r.shortDescription) { r = r.copy(shortDescription = it) }

                    SectionTitle("Type of incident")
                    // Each switch swaps r for a copy with one flag changed, and the new state
                    // recomposes the form.
                    FormSwitch("Unauthorized absence", r.TypeUnauthorizedAbsence) { r = r.copy(TypeUnauthorizedAbsence = it) }
                    FormSwitch("Aggressive act", r.TypeAggressiveAct) { r = r.copy(TypeAggressiveAct = it) }
                    // The three targets show only while the aggressive act switch is on; turning
                    // it off hides them but keeps their values in r, so they are still saved.
                    if (r.TypeAggressiveAct) {
                        FormSwitch("  toward another resident", r.TypeAggressiveActAnother) { r = r.copy(TypeAggressiveActAnother = it) }
                        FormSwitch("  toward staff", r.TypeAggressiveActStaff) { r = r.copy(TypeAggressiveActStaff = it) }
                        FormSwitch("  toward family / visitors", r.TypeAggressiveActFamily) { r = r.copy(TypeAggressiveActFamily = it) }
                    }
                    FormSwitch("Alleged violation of rights", r.TypeAllegedViolation) { r = r.copy(TypeAllegedViolation = it) }
                    // Same rule as the aggressive act group: the nine kinds are hidden while the
                    // switch is off, and their values are kept.
                    if (r.TypeAllegedViolation) {
                        FormSwitch("  sexual", r.TypeAllegedSexual) { r = r.copy(TypeAllegedSexual = it) }
                        FormSwitch("  physical", r.TypeAllegedPhysical) { r = r.copy(TypeAllegedPhysical = it) }
                        FormSwitch("  psychological", r.TypeAllegedPsycho) { r = r.copy(TypeAllegedPsycho = it) }
                        FormSwitch("  financial", r.TypeAllegedFinancial) { r = r.copy(TypeAllegedFinancial = it) }
                        FormSwitch("  neglect", r.TypeAllegedNeglect) { r = r.copy(TypeAllegedNeglect = it) }
                        FormSwitch("  rape", r.TypeAllegedRape) { r = r.copy(TypeAllegedRape = it) }
                        FormSwitch("  pregnancy", r.TypeAllegedPregnancy) { r = r.copy(TypeAllegedPregnancy = it) }
                        FormSwitch("  suicide attempt", r.TypeAllegedSuicide) { r = r.copy(TypeAllegedSuicide = it) }
                        FormSwitch("  other", r.TypeAllegedOther) { r = r.copy(TypeAllegedOther = it) }
                    }
                    // The injury and other incident types have no parent switch and are always
                    // shown.
                    FormSwitch("Injury: accident", r.InjuryAccident) { r = r.copy(InjuryAccident = it) }
                    FormSwitch("Injury: unknown origin", r.InjuryUnknown) { r = r.copy(InjuryUnknown = it) }
                    FormSwitch("Injury: from another client", r.InjuryFromAnother) { r = r.copy(InjuryFromAnother = it) }
                    FormSwitch("Injury: from behavior episode", r.InjuryFromBehavior) { r = r.copy(InjuryFromBehavior = it) }
                    FormSwitch("Epidemic outbreak", r.Epidemic) { r = r.copy(Epidemic = it) }
                    FormSwitch("Hospitalization", r.Hospitalization) { r = r.copy(Hospitalization = it) }
                    FormSwitch("Medical emergency", r.MedicalEmergency) { r = r.copy(MedicalEmergency = it) }
                    FormSwitch("Other sexual incident", r.OtherSecual) { r = r.copy(OtherSecual = it) }
                    FormSwitch("Theft", r.Theft) { r = r.copy(Theft = it) }
                    FormSwitch("Fire", r.Fire) { r = r.copy(Fire = it) }
                    FormSwitch("Property damage", r.PropertyDamage) { r = r.copy(PropertyDamage = it) }
                    FormSwitch("Other", r.Other) { r = r.copy(Other = it) }

                    SectionTitle("Event")
                    // multiline is passed by name, so the change callback goes third as a
                    // positional argument and not as a trailing lambda.
                    FormTextField("Describe the event", r.DescribeEvent, { r = r.copy(DescribeEvent = it) }, multiline = true)
                    FormTextField("Persons who observed the incident", r.PersonsObserverTheIncident, { r = r.copy(PersonsObserverTheIncident = it) }, multiline = true)
                    FormTextField("Immediate action taken", r.ImmediateActionTaken, { r = r.copy(ImmediateActionTaken = it) }, multiline = true)
                    FormSwitch("Medical treatment necessary", r.IsMedicalTreatmentNecesary) { r = r.copy(IsMedicalTreatmentNecesary = it) }
                    // The treatment details show only while treatment is marked necessary; text
                    // typed earlier stays in r when it is hidden.
                    if (r.IsMedicalTreatmentNecesary) {
                        FormTextField("Nature of treatment", r.MedicalTreatmentNature) { r = r.copy(MedicalTreatmentNature = it) }
                        FormTextField("Where administered", r.WhereAdministered) { r = r.copy(WhereAdministered = it) }
                        FormTextField("Administered by", r.AdministeredBy) { r = r.copy(AdministeredBy = it) }
                    }
                    FormTextField("Follow-up treatment", r.FollowUpTreatment, { r = r.copy(FollowUpTreatment = it) }, multiline = true)
                    FormTextField("Action taken", r.ActionTaken, { r = r.copy(ActionTaken = it) }, multiline = true)
                    FormTextField("Licensee / supervisor comments", r.LicenseeSupervisorComments, { r = r.copy(LicenseeSupervisorComments = it) }, multiline = true)

                    SectionTitle("Agencies notified")
                    FormSwitch("Licensing", r.IsLicensing) { r = r.copy(IsLicensing = it) }
                    // Each agency's name and phone field appears only while its switch is on;
                    // hidden text remains in r and goes out with the save.
                    if (r.IsLicensing) FormTextField("Licensing name and phone", r.LicensingNameAndTel) { r = r.copy(LicensingNameAndTel = it) }
                    FormSwitch("Adult protective services", r.IsAdultProtectiveServices) { r = r.copy(IsAdultProtectiveServices = it) }
                    if (r.IsAdultProtectiveServices) FormTextField("APS name and phone", r.AdultProtectiveServicesNameAndTel) { r = r.copy(AdultProtectiveServicesNameAndTel = it) }
                    FormSwitch("Long-term care ombudsman", r.IsLongTermCare) { r = r.copy(IsLongTermCare = it) }
                    if (r.IsLongTermCare) FormTextField("Ombudsman name and phone", r.LongTermCareNameAndTel) { r = r.copy(LongTermCareNameAndTel = it) }
                    FormSwitch("Parent / guardian / conservator", r.IsParent) { r = r.copy(IsParent = it) }
                    if (r.IsParent) FormTextField("Parent name and phone", r.ParentNameAndTel) { r = r.copy(ParentNameAndTel = it) }
                    FormSwitch("Law enforcement", r.IsLawEnforcement) { r = r.copy(IsLawEnforcement = it) }
                    if (r.IsLawEnforcement) FormTextField("Law enforcement name and phone", r.LawEnforcementNameAndTel) { r = r.copy(LawEnforcementNameAndTel = it) }
                    FormSwitch("Placement agency", r.IsPlacementAgency) { r = r.copy(IsPlacementAgency = it) }
                    if (r.IsPlacementAgency) FormTextField("Placement agency name and phone", r.PlacementAgencyNameAndTel) { r = r.copy(PlacementAgencyNameAndTel = it) }

                    SectionTitle("Sign-off")
                    FormTextField("Submitted by", r.SubmittedBy) { r = r.copy(SubmittedBy = it) }
                    // The date fields write straight into r, like the text fields, and have no
                    // separate validation here.
                    FormDateField("Submitted date", r.SubmittedDate) { r = r.copy(SubmittedDate = it) }
                    FormTextField("Reviewed by", r.ReviewedBy) { r = r.copy(ReviewedBy = it) }
                    FormDateField("Reviewed date", r.ReviewedDate) { r = r.copy(ReviewedDate = it) }

                    // Sends the current r, including values of hidden fields; saving drives the
                    // bar, and the screen pops back only through the onDone callback.
                    SaveBar(saving = saving, onSave = { model.save(r) { nav.popBackStack() } })
                }
            }
        }
    }
}
