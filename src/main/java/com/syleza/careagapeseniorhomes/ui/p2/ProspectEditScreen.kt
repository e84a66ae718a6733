/*
 * Edit form for one prospect, with id 0 meaning a new one. Fields edit a local copy p through
 * data-class copy calls. Save passes that copy to vm.save, and the screen pops only when the save
 * succeeds.
 */
package com.syleza.careagapeseniorhomes.ui.p2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.ProspectStages
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.FormDateField
import com.syleza.careagapeseniorhomes.ui.components.FormDropdown
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SaveBar
import com.syleza.careagapeseniorhomes.ui.components.SectionTitle
import com.syleza.careagapeseniorhomes.ui.components.UiState

/** Add or edit one prospect: who, the contact, the stage and the next follow-up. */
@Composable
fun ProspectEditScreen(
    navController: NavHostController,
    prospectId: Int,
    vm: ProspectEditViewModel = viewModel(factory = ProspectEditViewModel.factory(prospectId)),
) {
    val state by vm.prospect.collectAsState()
    val saving by vm.saving.collectAsState()
    val message by vm.message.collectAsState()
    // Runs once and loads either a blank prospect or the listed one.
    LaunchedEffect(Unit) { vm.refresh() }

    // Id 0 gives the "New prospect" title, matching the view model's rule for new records.
    AppScaffold(if (prospectId == 0) "New prospect" else "Prospect", onBack = { navController.popBackStack() }) { modifier ->
        when (val s = state) {
            is UiState.Loading -> LoadingBox()
            is UiState.Error -> ErrorBox(s.message) { vm.refresh() }
            is UiState.Ready -> {
                // Keyed on s.data, so a newly loaded ProspectMobile from the view model replaces
                // local edits; recompositions otherwise keep them.
                var p by remember(s.data) { mutableStateOf(s.data) }
                Column(modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                    // Non-error styling only for the exact text "Saved." set by
                    // ProspectEditViewModel.save.
                    MessageBanner(message, isError = message != "Saved.")
                    // The dropdown shows labels, but p keeps the stage code: labelFor turns the
                    // stored code into a label, and codeFor turns the chosen label back into a
                    // code.
                    FormDropdown("Stage", ProspectStages.labels, ProspectStages.labelFor(p.Stage)) { p = p.copy(Stage = ProspectStages.codeFor(it)) }
                    FormTextField("First name", p.ProspectFirstName) { p = p.copy(ProspectFirstName = it) }
                    FormTextField("Last name", p.ProspectLastName) { p = p.copy(ProspectLastName = it) }
                    FormDateField("Birth date", p.ProspectBirthDate) { p = p.copy(ProspectBirthDate = it) }
                    FormTextField("Care needs", p.CareNeeds, { p = p.copy(CareNeeds = it) }, multiline = true)
                    FormTextField("Source", p.Source) { p = p.copy(Source = it) }
                    FormDateField("Next follow-up", p.NextFollowUpDate) { p = p.copy(NextFollowUpDate = it) }
                    SectionTitle("Contact")
                    FormTextField("First name", p.ContactFirstName) { p = p.copy(ContactFirstName = it) }
                    FormTextField("Last name", p.ContactLastName) { p = p.copy(ContactLastName = it) }
                    FormTextField("Phone", p.ContactPhone, { p = p.copy(ContactPhone = it) }, keyboardType = KeyboardType.Phone)
                    FormTextField("Email", p.ContactEmail, { p = p.copy(ContactEmail = it) }, keyboardType = KeyboardType.Email)
                    FormTextField("Notes", p.Notes, { p = p.copy(Notes = it) }, multiline = true)
                    // popBackStack is passed as onDone, which save calls only when the server
                    // replies ok.
                    SaveBar(saving, { vm.save(p) { navController.popBackStack() } })
                }
            }
        }
    }
}
