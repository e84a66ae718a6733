/*
 * A caregiver screen for one resident, backed by ResidentHubViewModel created through a factory
 * keyed to residentId. It asks for a refresh when it enters composition, then draws from the
 * resident UiState: a spinner while loading, an error box with retry, or a scrolling column of
 * details. Three cards below the details navigate to that resident's activities, progress notes
 * and voice note.
 */
package com.syleza.careagapeseniorhomes.ui.caregiver

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Mic
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.InfoRow
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.SectionTitle
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.residents.ResidentHubViewModel

/** The caregiver's view of one resident: details and links to today's activities and notes. */
@Composable
fun CaregiverResidentScreen(
    nav: NavHostController,
    residentId: Int,
    model: ResidentHubViewModel = viewModel(factory = ResidentHubViewModel.factory(residentId)),
) {
    // collectAsState recomposes the screen each time the view model publishes a new UiState.
    val state by model.resident.collectAsState()
    // The Unit key runs the refresh once each time the screen enters composition, so ordinary
    // recompositions do not fetch again.
    LaunchedEffect(Unit) { model.refresh() }

    AppScaffold(title = "Resident", onBack = { nav.popBackStack() }) { modifier ->
        when (val s = state) {
            is UiState.Loading -> LoadingBox()
            is UiState.Error -> ErrorBox(s.message) { model.refresh() }
            is UiState.Ready -> Column(modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                val r = s.data
                SectionTitle(r.displayName)
                InfoRow("Room", r.roomLabel)
                InfoRow("Age", r.age)
                InfoRow("Sex", r.sexLabel)
                InfoRow("Admitted", r.strAdmittedDate)
                // adlSummary prefers ambulatoryStatus over ambulatory and is "" when both are
                // null.
                InfoRow("Ambulatory", r.adlSummary)
                // The raw physician field is shown only when physicianName is null.
                InfoRow("Physician", r.physicianName ?: r.physician)
                InfoRow("Diagnosis", r.primaryDiagnosis)
                // contactPhone prefers contact1Phone over contact1CellPhone and is null when both
                // are null.
                InfoRow("Contact phone", r.contactPhone)
                SectionTitle("Care")
                // Each card passes this residentId into its route builder, so the next screen
                // works on the same resident.
                CardListItem("Today's activities", icon = Icons.Default.DateRange) {
                    nav.navigate(Routes.residentAdlToday(residentId))
                }
                CardListItem("Progress notes", icon = Icons.AutoMirrored.Filled.List) {
                    nav.navigate(Routes.residentProgressNotes(residentId))
                }
                CardListItem("Voice note", icon = Icons.Default.Mic) {
                    nav.navigate(Routes.voiceNote(residentId))
                }
            }
        }
    }
}
