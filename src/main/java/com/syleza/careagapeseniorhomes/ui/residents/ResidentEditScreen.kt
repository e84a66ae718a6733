/*
 * Renders a section-scoped edit form for one resident. The section key picks a title and a field
 * list from `sectionFields`, and the view model loads the resident. On the first Ready state every
 * listed field is copied into a string map, and the inputs then edit that map in place. Each
 * field's type chooses its input widget, and all values stay as strings, with Bool fields held as
 * "true" or "false". Saving hands the whole map to the view model, and the screen pops itself off
 * the back stack once the view model reports the save as done.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.FacilityResident
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.FormDateField
import com.syleza.careagapeseniorhomes.ui.components.FormDropdown
import com.syleza.careagapeseniorhomes.ui.components.FormSwitch
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SaveBar
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.textMuted

/**
 * Keys are section identifiers as passed to the screen, and each maps to a title and an ordered
 * field list. That list fixes both the rendering order and which keys are seeded and sent to save.
 * A field key must match a branch in `readField` to show current data, or it seeds as empty.
 * Fields given no type use FieldSpec's own default.
 */
internal val sectionFields: Map<String, Pair<String, List<FieldSpec>>> = mapOf(
    "profile" to ("Profile" to listOf(
        FieldSpec("FirstName", "First name"),
        FieldSpec("MiddleName", "Middle name"),
        FieldSpec("LastName", "Last name"),
        FieldSpec("BirthDate", "Birth date", FieldType.Date),
        FieldSpec("Sex", "Sex"),
        FieldSpec("MaritalStatus", "Marital status"),
        FieldSpec("SSSNo", "SSS no."),
        FieldSpec("Telepehone", "Contact phone", FieldType.Text),
        FieldSpec("CellPhone", "Contact cell phone"),
        FieldSpec("Email", "Email"),
        FieldSpec("Race", "Race"),
        FieldSpec("Language", "Language"),
        FieldSpec("Religion", "Religion"),
        FieldSpec("Height", "Height"),
        FieldSpec("Weight", "Weight"),
        FieldSpec("Address", "Address", FieldType.Multiline),
    )),
    "facility" to ("Facility & admission" to listOf(
        FieldSpec("AdmittedDate", "Admitted date", FieldType.Date),
        FieldSpec("MedicalRecordNo", "Medical record no."),
        FieldSpec("AmbulatoryStatus", "Ambulatory status"),
        FieldSpec("HabilitationHours", "Habilitation hours", FieldType.Number),
        FieldSpec("TierLevel", "Tier level"),
        FieldSpec("LeftDate", "Left date", FieldType.Date),
        FieldSpec("ReasonForLeavingFacility", "Reason for leaving", FieldType.Multiline),
    )),
    "billing" to ("Billing info" to listOf(
        FieldSpec("MonthlyRate", "Monthly rate", FieldType.Number),
        FieldSpec("IsPrivatePayment", "Private payment", FieldType.Bool),
        FieldSpec("IsMedicalBilling", "Medical billing", FieldType.Bool),
        FieldSpec("IsLongTermCareInsurance", "Long-term care insurance", FieldType.Bool),
        FieldSpec("MedicareNumber", "Medicare number"),
        FieldSpec("IsALW", "ALW program", FieldType.Bool),
        FieldSpec("CINNo", "CIN no."),
        FieldSpec("CareCoordinatingAgency", "Care coordinating agency"),
        FieldSpec("MedicalDate", "Medical date", FieldType.Date),
    )),
    "medical" to ("Medical info" to listOf(
        FieldSpec("PhysicianName", "Physician name"),
        FieldSpec("PhysicianAddress", "Physician address"),
        FieldSpec("PhysicianPhone", "Physician phone"),
        FieldSpec("PrimaryDiagnosis", "Primary diagnosis", FieldType.Multiline),
        FieldSpec("SecondaryDiagnosis", "Secondary diagnosis", FieldType.Multiline),
        FieldSpec("BloodPressure", "Blood pressure"),
        FieldSpec("HealthHistory", "Health history", FieldType.Multiline),
        FieldSpec("PhysicalDisablityRemarks", "Physical disability remarks", FieldType.Multiline),
        FieldSpec("MentalConditionRemarks", "Mental condition remarks", FieldType.Multiline),
        FieldSpec("SocialActivityRemarks", "Social activity remarks", FieldType.Multiline),
        FieldSpec("HealthRemarks", "Health remarks", FieldType.Multiline),
    )),
    "priorAddress" to ("Prior address" to listOf(
        FieldSpec("AddressPriorToAdmission", "Address prior to admission", FieldType.Multiline),
        FieldSpec("Street", "Street"),
        FieldSpec("City", "City"),
        FieldSpec("State", "State"),
        FieldSpec("ZipCode", "ZIP code"),
        FieldSpec("Apt", "Apt"),
    )),
    "others" to ("Other details" to listOf(
        FieldSpec("IsChild", "Child", FieldType.Bool),
        FieldSpec("ChildNearestRelativeName", "Nearest relative name"),
        FieldSpec("ChildNearestRelativePhoneNo", "Nearest relative phone"),
        FieldSpec("ChildNearestRelativeRelationship", "Nearest relative relationship"),
        FieldSpec("ParentsNameAndAddress", "Parents name & address", FieldType.Multiline),
        FieldSpec("ParentsTelNo", "Parents telephone"),
        FieldSpec("ChildCourtStatus", "Court status"),
        FieldSpec("VisitationRestrictions", "Visitation restrictions", FieldType.Multiline),
        FieldSpec("IsMakeReceiveCalls", "Make/receive calls", FieldType.Bool),
        FieldSpec("MakeReceiveCallsRestriction", "Call restrictions", FieldType.Multiline),
        FieldSpec("UpdateRemarks", "Update remarks", FieldType.Multiline),
    )),
    "contact1" to ("Contact 1" to listOf(
        FieldSpec("Contact1Name", "Name"),
        FieldSpec("Contact1Relationship", "Relationship"),
        FieldSpec("Contact1Address", "Address"),
        FieldSpec("Contact1City", "City"),
        FieldSpec("Contact1State", "State"),
        FieldSpec("Contact1ZipCode", "ZIP code"),
        FieldSpec("Contact1Phone", "Phone"),
        FieldSpec("Contact1CellPhone", "Cell phone"),
        FieldSpec("Contact1Email", "Email"),
        FieldSpec("IsBillSwitch", "Bill to this contact", FieldType.Bool),
    )),
    "contact2" to ("Contact 2" to listOf(
        FieldSpec("Contact2Name", "Name"),
        FieldSpec("Contact2Relationship", "Relationship"),
        FieldSpec("Contact2Address", "Address"),
        FieldSpec("Contact2City", "City"),
        FieldSpec("Contact2State", "State"),
        FieldSpec("Contact2ZipCode", "ZIP code"),
        FieldSpec("Contact2Phone", "Phone"),
        FieldSpec("Contact2CellPhone", "Cell phone"),
        FieldSpec("Contact2Email", "Email"),
        FieldSpec("IsBillSwitchContact2", "Bill to this contact", FieldType.Bool),
    )),
    "insurance" to ("Insurance" to listOf(
        FieldSpec("Insurance1Name", "Insurance 1 name"),
        FieldSpec("Insurance1No", "Insurance 1 no."),
        FieldSpec("Insurance2Name", "Insurance 2 name"),
        FieldSpec("Insurance2No", "Insurance 2 no."),
        FieldSpec("GuarantorName", "Guarantor name"),
        FieldSpec("GuarantorAddress", "Guarantor address", FieldType.Multiline),
    )),
)

/**
 * Section-scoped manual-entry form for one resident. Generic over a
 * declared field list (`sectionFields`).
 */
@Composable
fun ResidentEditScreen(
    nav: NavHostController,
    residentId: Int,
    section: String,
    vm: ResidentEditViewModel = viewModel(factory = ResidentEditViewModel.factory(residentId, section)),
) {
    // Each view-model flow is collected as Compose state, so a new emission recomposes the screen.
    val resident by vm.resident.collectAsState()
    val saving by vm.saving.collectAsState()
    val message by vm.message.collectAsState()
    // Only its turning true matters here; the effect keyed on it below is what leaves the screen.
    val isSaved by vm.saved.collectAsState()
    // An unknown section falls back to the title "Edit resident" with no fields, which leaves only
    // the banner and the save bar. With nothing seeded, save then receives an empty map.
    val (title, fields) = sectionFields[section] ?: ("Edit resident" to emptyList())

    // Holds the form values keyed by FieldSpec key, all as strings. The map is remembered across
    // recompositions and is observable, so each write redraws the bound input.
    val values = remember { mutableStateMapOf<String, String>() }
    // Guards the one-time copy from the loaded resident, so later recompositions or a later Ready
    // emission don't overwrite what the user typed.
    var seeded by remember { mutableStateOf(false) }

    // Keyed on Unit, this load runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { vm.refresh() }
    // Re-runs whenever the saved flag changes but navigates only when it is true; a false value
    // does nothing.
    LaunchedEffect(isSaved) { if (isSaved) nav.popBackStack() }

    // The scaffold's back action pops the screen without calling save, so the edits in the map are
    // not sent.
    AppScaffold(title = title, onBack = { nav.popBackStack() }) { modifier ->
        when (val state = resident) {
            is UiState.Loading -> LoadingBox()
            is UiState.Error -> ErrorBox(state.message) { vm.refresh() }
            is UiState.Ready -> {
                // Seeding runs during composition on the first Ready state and writes into the
                // snapshot map. The flag flips in the same pass, so the copy isn't repeated.
                if (!seeded) {
                    // Each key goes through `readField`. A key it doesn't recognise seeds as "".
                    fields.forEach { f -> values[f.key] = readField(state.data, f.key) }
                    seeded = true
                }
                // The scaffold's modifier is applied here. The column scrolls because sections
                // such as "others" list many fields.
                Column(
                    modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The second argument is false only when the message starts with "Saved". For
                    // example, "Saved." gives false and any other text gives true. A null message
                    // also gives true, because `null == true` is false.
                    MessageBanner(message, !(message?.startsWith("Saved") == true))
                    // Fields render in list order, and each field's type picks its widget.
                    fields.forEach { f ->
                        when (f.type) {
                            // A date is stored as whatever string the date field hands back, with
                            // no parsing here. A key with no entry shows as empty text.
                            FieldType.Date -> FormDateField(f.label, values[f.key].orEmpty()) { values[f.key] = it }
                            // The switch is on only for a case-insensitive "true", so "TRUE"
                            // counts as on. "false", an empty string or a missing entry all show
                            // as off.
                            FieldType.Bool -> FormSwitch(f.label, values[f.key].equals("true", true)) {
                                // Writes back "true" or "false", the same form that the seeding
                                // step produces from Boolean properties.
                                values[f.key] = it.toString()
                            }
                            // Only the keyboard is numeric; the text is stored unvalidated, so
                            // input like "12.5.3" reaches save as typed. Seeded zeros show as
                            // empty: a monthly rate of 0.0 seeds as "", while 1250.5 seeds as
                            // "1250.5".
                            FieldType.Number -> FormTextField(f.label, values[f.key].orEmpty(), { values[f.key] = it }, keyboard = KeyboardType.Decimal)
                            // Same map binding as a text field; only the multiline flag differs.
                            FieldType.Multiline -> FormTextField(f.label, values[f.key].orEmpty(), { values[f.key] = it }, multiline = true)
                            FieldType.Text -> FormTextField(f.label, values[f.key].orEmpty(), { values[f.key] = it })
                        }
                    }
                    // The facility section gets two extras after its listed fields.
                    if (section == "facility") {
                        // This dropdown edits the same "AmbulatoryStatus" entry as the text field
                        // in the list above. Choosing "Bedridden" also replaces that field's text,
                        // and whatever is typed there becomes the dropdown's current value.
                        FormDropdown(
                            "Ambulatory", listOf("Ambulatory", "Non-ambulatory", "Bedridden"), values["AmbulatoryStatus"].orEmpty(),
                        ) { values["AmbulatoryStatus"] = it }
                        // Only an informational caption; it changes nothing in the map that is
                        // saved.
                        Text(
                            "A left date alone keeps the resident active. To free the bed, use Move out on the resident's screen.",
                            color = textMuted,
                            fontSize = CkFontSize.caption,
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                        )
                    }
                    // Save is passed the live map holding every seeded key, including unchanged
                    // ones, so the view model receives the whole section and not just the edits.
                    // The saving flag is given to the bar alongside it.
                    SaveBar(saving, { vm.save(values) })
                }
            }
        }
    }
}

/** Current value of a form field as text; missing values and unknown keys read as empty. */
private fun readField(r: FacilityResident, key: String): String = when (key) {
    "FirstName" -> r.firstName ?: ""
    "MiddleName" -> r.middleName ?: ""
    "LastName" -> r.lastName ?: ""
    "BirthDate" -> (r.birthDate ?: r.strBirthDate) ?: ""
    "Sex" -> r.sexLabel ?: if (r.isSparsePayload) "" else if (r.IsMale) "Male" else "Female"
    "MaritalStatus" -> r.maritalStatus ?: ""
    "SSSNo" -> r.SSSNo ?: ""
    "Telepehone" -> (r.telepehone ?: r.contact1Phone) ?: ""
    "CellPhone" -> (r.cellPhone ?: r.contact1CellPhone) ?: ""
    "Email" -> r.email ?: ""
    "Language" -> r.language ?: ""
    "Religion" -> r.religion ?: ""
    "Race" -> r.race ?: ""
    "Height" -> r.height ?: ""
    "Weight" -> r.weight ?: ""
    "Address" -> r.address ?: ""
    "AdmittedDate" -> (r.admittedDate ?: r.strAdmittedDate) ?: ""
    "LeftDate" -> r.leftDate ?: ""
    "TierLevel" -> r.tierLevel ?: ""
    "AmbulatoryStatus" -> (r.ambulatoryStatus ?: r.ambulatory) ?: ""
    "HabilitationHours" -> r.habilitationHours?.takeIf { it != 0 }?.toString() ?: ""
    "ReasonForLeavingFacility" -> r.reasonForLeavingFacility ?: ""
    "MonthlyRate" -> r.monthlyRate?.takeIf { it != 0.0 }?.toString() ?: ""
    "IsPrivatePayment" -> r.IsPrivatePayment.toString()
    "IsMedicalBilling" -> r.IsMedicalBilling.toString()
    "IsLongTermCareInsurance" -> r.IsLongTermCareInsurance.toString()
    "MedicareNumber" -> r.medicareNumber ?: ""
    "IsALW" -> r.IsALW.toString()
    "CINNo" -> r.CINNo ?: ""
    "CareCoordinatingAgency" -> r.careCoordinatingAgency ?: ""
    "MedicalDate" -> r.medicalDate ?: ""
    "MedicalRecordNo" -> r.medicalRecordNo ?: ""
    "PhysicianName" -> r.physicianName ?: ""
    "PhysicianAddress" -> r.physicianAddress ?: ""
    "PhysicianPhone" -> r.physicianPhone ?: ""
    "PrimaryDiagnosis" -> r.primaryDiagnosis ?: ""
    "SecondaryDiagnosis" -> r.secondaryDiagnosis ?: ""
    "BloodPressure" -> r.bloodPressure ?: ""
    "HealthHistory" -> r.healthHistory ?: ""
    "PhysicalDisablityRemarks" -> r.physicalDisablityRemarks ?: ""
    "MentalConditionRemarks" -> r.mentalConditionRemarks ?: ""
    "SocialActivityRemarks" -> r.socialActivityRemarks ?: ""
    "HealthRemarks" -> r.healthRemarks ?: ""
    "AddressPriorToAdmission" -> r.addressPriorToAdmission ?: ""
    "Street" -> r.street ?: ""
    "City" -> r.city ?: ""
    "State" -> r.state ?: ""
    "ZipCode" -> r.zipCode ?: ""
    "Apt" -> r.apt ?: ""
    "IsChild" -> r.IsChild.toString()
    "ChildNearestRelativeName" -> r.childNearestRelativeName ?: ""
    "ChildNearestRelativePhoneNo" -> r.childNearestRelativePhoneNo ?: ""
    "ChildNearestRelativeRelationship" -> r.childNearestRelativeRelationship ?: ""
    "ParentsNameAndAddress" -> r.parentsNameAndAddress ?: ""
    "ParentsTelNo" -> r.parentsTelNo ?: ""
    "ChildCourtStatus" -> r.childCourtStatus ?: ""
    "VisitationRestrictions" -> r.visitationRestrictions ?: ""
    "IsMakeReceiveCalls" -> r.IsMakeReceiveCalls.toString()
    "MakeReceiveCallsRestriction" -> r.makeReceiveCallsRestriction ?: ""
    "ReceiveCall" -> r.receiveCall ?: ""
    "UpdateRemarks" -> r.updateRemarks ?: ""
    "Contact1Name" -> r.contact1Name ?: ""
    "Contact1Relationship" -> r.contact1Relationship ?: ""
    "Contact1Address" -> r.contact1Address ?: ""
    "Contact1City" -> r.contact1City ?: ""
    "Contact1State" -> r.contact1State ?: ""
    "Contact1ZipCode" -> r.contact1ZipCode ?: ""
    "Contact1Phone" -> r.contact1Phone ?: ""
    "Contact1CellPhone" -> r.contact1CellPhone ?: ""
    "Contact1Email" -> r.contact1Email ?: ""
    "IsBillSwitch" -> r.IsBillSwitch.toString()
    "Contact2Name" -> r.contact2Name ?: ""
    "Contact2Relationship" -> r.contact2Relationship ?: ""
    "Contact2Address" -> r.contact2Address ?: ""
    "Contact2City" -> r.contact2City ?: ""
    "Contact2State" -> r.contact2State ?: ""
    "Contact2ZipCode" -> r.contact2ZipCode ?: ""
    "Contact2Phone" -> r.contact2Phone ?: ""
    "Contact2CellPhone" -> r.contact2CellPhone ?: ""
    "Contact2Email" -> r.contact2Email ?: ""
    "IsBillSwitchContact2" -> r.IsBillSwitchContact2.toString()
    "Insurance1Name" -> r.insurance1Name ?: ""
    "Insurance1No" -> r.insurance1No ?: ""
    "Insurance2Name" -> r.insurance2Name ?: ""
    "Insurance2No" -> r.insurance2No ?: ""
    "GuarantorName" -> r.guarantorName ?: ""
    "GuarantorAddress" -> r.guarantorAddress ?: ""
    else -> ""
}
