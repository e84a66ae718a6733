/*
 * Edits the other-info fields of the generic-personnel record through the shared profile form,
 * flagged other = true; the model's save uses that flag to pick the other-info update. Each field
 * change builds a copy of the record and passes it to set. Two text fields show only while their
 * switch is on.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.components.FormDateField
import com.syleza.careagapeseniorhomes.ui.components.FormSwitch
import com.syleza.careagapeseniorhomes.ui.components.FormTextField

/** IDs, licences, exam dates and background flags of the generic-personnel record. */
@Composable
fun PersonnelOtherInfoScreen(
    nav: NavHostController,
    personnelId: Int,
    model: PersonnelProfileViewModel = viewModel(factory = PersonnelProfileViewModel.factory(personnelId)),
) {
    // Only the record is loaded here. loadExtras, which fetches the pickers and photo info, is not
    // called on this screen.
    LaunchedEffect(Unit) { model.refresh() }
    // p is the record as currently edited, and set replaces it with the copy built by each field.
    ProfileForm(nav, model, "Other info", other = true) { p, set ->
        FormTextField("SSS no.", p.SSSNo) { set(p.copy(SSSNo = it)) }
        FormTextField("TIN", p.tin) { set(p.copy(tin = it)) }
        FormTextField("Driver's license no.", p.driversLicenseNo) { set(p.copy(driversLicenseNo = it)) }
        FormTextField("Other ID no.", p.OtherIdNo) { set(p.copy(OtherIdNo = it)) }
        FormDateField("Physical exam date", p.PhysicalExamDate) { set(p.copy(PhysicalExamDate = it)) }
        FormDateField("TB test date", p.TBTestDate) { set(p.copy(TBTestDate = it)) }
        FormSwitch("Subject to criminal record check", p.IsSubjectToCriminalRecordCheck) { set(p.copy(IsSubjectToCriminalRecordCheck = it)) }
        FormSwitch("Employed under a different name", p.IsEmployedUnderhDifferentName) { set(p.copy(IsEmployedUnderhDifferentName = it)) }
        // Turning this switch off hides the names field but keeps EmployedUnderDifferentNames in
        // the record, so the text is still saved.
        if (p.IsEmployedUnderhDifferentName) {
            FormTextField("Other names", p.EmployedUnderDifferentNames) { set(p.copy(EmployedUnderDifferentNames = it)) }
        }
        FormSwitch("Valid California driver's license", p.HasValidCaliforniaDriverLicense) { set(p.copy(HasValidCaliforniaDriverLicense = it)) }
        // The CDL number is always shown, whatever the California license switch says.
        FormTextField("CDL no.", p.CDLNo) { set(p.copy(CDLNo = it)) }
        FormSwitch("Driver's license revoked", p.IsDriverLicenseRevoked) { set(p.copy(IsDriverLicenseRevoked = it)) }
        // As with other names, the revoke reason stays in the record when the switch is turned
        // off.
        if (p.IsDriverLicenseRevoked) {
            FormTextField("Reason revoked", p.DriverLicenseRevokedReason) { set(p.copy(DriverLicenseRevokedReason = it)) }
        }
    }
}
