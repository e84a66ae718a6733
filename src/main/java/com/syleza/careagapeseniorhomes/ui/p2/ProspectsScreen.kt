/*
 * Shows the facility's prospects as a tappable card list driven by the prospects flow of
 * ProspectsViewModel. On entry the screen asks for a refresh, then renders Loading, Error with a
 * retry, or Ready. An empty Ready list shows a placeholder instead of the list. Each card opens
 * the prospect edit route with the prospect's id, and the add button opens the same route with id
 * 0.
 */
package com.syleza.careagapeseniorhomes.ui.p2

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.ProspectStages
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.BrandFab
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.UiState

/** Prospects with their stage and next follow-up; tap to edit, + to add. */
@Composable
fun ProspectsScreen(navController: NavHostController, vm: ProspectsViewModel = viewModel()) {
    // Collected as Compose state, so each new UiState the view model emits recomposes the when
    // below.
    val state by vm.prospects.collectAsState()
    // Keyed on Unit, so the fetch runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { vm.refresh() }

    AppScaffold(
        title = "Prospects",
        onBack = { navController.popBackStack() },
        fab = { BrandFab(onClick = { navController.navigate(Routes.prospectEdit(0)) }) { Icon(Icons.Default.Add, "Add") } },
    ) { modifier ->
        when (val s = state) {
            is UiState.Loading -> LoadingBox()
            is UiState.Error -> ErrorBox(s.message) { vm.refresh() }
            is UiState.Ready -> if (s.data.isEmpty()) EmptyBox("No prospects yet.")
            else LazyColumn(modifier) {
                // ProspectId is the item key, and Compose requires keys to be unique within the
                // list. The subtitle joins the non-blank parts with a bullet: contact C and
                // follow-up F give "C  •  Follow up F", and a blank follow-up gives just "C". The
                // badge uses StageLabelText and falls back to the label for the numeric Stage when
                // that text is blank.
                items(s.data, key = { it.ProspectId }) { p ->
                    CardListItem(
                        title = p.displayName,
                        subtitle = listOf(p.displayContact, p.StrNextFollowUpDate.let { if (it.isBlank()) "" else "Follow up $it" })
                            .filter { it.isNotBlank() }.joinToString("  •  "),
                        icon = Icons.Default.Person,
                        badge = p.StageLabelText.ifBlank { ProspectStages.labelFor(p.Stage) },
                        onClick = { navController.navigate(Routes.prospectEdit(p.ProspectId)) },
                    )
                }
            }
        }
    }
}
