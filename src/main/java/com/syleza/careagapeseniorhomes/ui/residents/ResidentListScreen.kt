/*
 * Shows a searchable list of current or inactive residents, chosen by the inactive flag, from a
 * view model whose residents state is collected as Compose state. On entering composition the
 * screen asks the model to refresh, then shows a loading, error or ready view. In the ready view
 * the list is filtered locally by the search text. Tapping a card stores the resident in
 * ResidentNavPayload before navigating to that resident's hub route.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.data.model.ResidentNavPayload
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.BrandFab
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.SearchField
import com.syleza.careagapeseniorhomes.ui.components.UiState

/**
 * The inactive flag is passed to ResidentListViewModel.factory, and it also sets the title, the
 * empty-list text and whether the add button appears.
 */
@Composable
fun ResidentListScreen(
    nav: NavHostController,
    inactive: Boolean,
    model: ResidentListViewModel = viewModel(factory = ResidentListViewModel.factory(inactive)),
) {
    val state by model.residents.collectAsState()
    // Plain remember keeps the search text across recompositions but not across configuration
    // changes.
    var query by remember { mutableStateOf("") }

    // Keyed on Unit, so refresh runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { model.refresh() }

    AppScaffold(
        title = if (inactive) "Inactive residents" else "Residents",
        onBack = { nav.popBackStack() },
        floatingActionButton = {
            if (!inactive) {
                BrandFab(onClick = { nav.navigate("residentAdd") }, icon = {
                    Icon(Icons.Default.Add, contentDescription = "Add resident")
                })
            }
        },
    ) { modifier ->
        Column(modifier.fillMaxSize()) {
            SearchField(query, { query = it }, "Search residents")
            // Copying the delegated state into s lets each branch smart-cast it to Error or Ready.
            when (val s = state) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(s.message) { model.refresh() }
                is UiState.Ready -> {
                    // A blank query keeps every resident. Otherwise it is a case-insensitive
                    // substring match on displayName, so "ann" matches "Joanne".
                    val list = s.data.filter { r ->
                        query.isBlank() || r.displayName.contains(query, ignoreCase = true)
                    }
                    if (list.isEmpty()) EmptyBox(if (inactive) "No inactive residents." else "No residents found.")
                    else LazyColumn {
                        // LazyColumn requires item keys to be unique, so two residents with the
                        // same facilityResidentId would fail here.
                        items(list, key = { it.facilityResidentId }) { r ->
                            CardListItem(
                                title = r.displayName,
                                subtitle = "Room ${r.roomLabel}  •  ${r.adlSummary}",
                                leadingIcon = Icons.Default.Person,
                                imagePath = r.publicImagePath,
                                initialsKey = r.facilityResidentId,
                                badge = if (r.hasDateOfDeath) "Deceased" else null,
                                onClick = {
                                    ResidentNavPayload.put(r)
                                    nav.navigate(Routes.residentHub(r.facilityResidentId))
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}
