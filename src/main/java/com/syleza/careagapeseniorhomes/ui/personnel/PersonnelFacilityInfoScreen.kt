/*
 * Shows one person's facility employment terms as read-only rows and lists their positions below
 * them. The terms come from the hub model's person state. The positions come from a separate
 * sub-record model bound to the "positions" kind. Both models are refreshed when the screen enters
 * composition. The person state alone decides whether the screen shows loading, an error or the
 * rows. Positions can't be edited here: the button and every position row navigate to the
 * positions sub-record screen.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.InfoRow
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.SectionTitle
import com.syleza.careagapeseniorhomes.ui.components.UiState

/**
 * Employment terms at this facility (the API has no save for them) and the person's positions,
 * which are changed on the positions sub-record screen.
 */
@Composable
fun PersonnelFacilityInfoScreen(
    nav: NavHostController,
    personnelId: Int,
    model: PersonnelHubViewModel = viewModel(factory = PersonnelHubViewModel.factory(personnelId)),
    positions: PersonnelSubrecordViewModel = viewModel(factory = PersonnelSubrecordViewModel.factory(personnelId, "positions")),
) {
    val state by model.person.collectAsState()
    // LaunchedEffect(Unit) runs once each time the screen enters composition, not on
    // recomposition, so both loads start together. The error box's retry reloads only the person,
    // not the positions.
    LaunchedEffect(Unit) { model.refresh(); positions.refresh() }
    AppScaffold(title = "Facility info", onBack = { nav.popBackStack() }) { modifier ->
        when (val s = state) {
            is UiState.Loading -> LoadingBox()
            is UiState.Error -> ErrorBox(s.message) { model.refresh() }
            is UiState.Ready -> Column(modifier.fillMaxSize()) {
                val p = s.data
                InfoRow("Facility", p.FacilityName)
                InfoRow("Position", p.Position)
                // An empty role list joins to an empty string, so the Roles row shows no value
                // rather than disappearing.
                InfoRow("Roles", p.roleBadges.joinToString(", "))
                InfoRow("Employment date", DateFmt.display(p.EmploymentDate))
                InfoRow("Supervisor", p.SupervisorName)
                InfoRow("Duty statement", p.DutyStatement)
                // Locale.US keeps a dot as the decimal separator on any device, and "%.2f" adds no
                // grouping, so 1234.5 shows as "1234.50".
                InfoRow("Current salary", "%.2f".format(java.util.Locale.US, p.CurrentSalary))
                InfoRow("Total hours", p.CurrentTotalHours.toString())
                InfoRow("Work days / week", p.WorkDaysPerWeek.toString())
                InfoRow("Work hours / day", p.WorkHoursPerDay.toString())
                SectionTitle("Positions")
                // The button and the rows below open the same positions sub-record route, where
                // the changes are made.
                TextButton({ nav.navigate(Routes.personnelSubrecord(personnelId, "positions")) }) { Text("Add or change positions") }
                SubrecordRows(positions) { nav.navigate(Routes.personnelSubrecord(personnelId, "positions")) }
            }
        }
    }
}
