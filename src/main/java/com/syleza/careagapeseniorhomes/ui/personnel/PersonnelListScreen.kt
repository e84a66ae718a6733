/*
 * Shows the facility's staff with a search box and opens a person's hub on tap. The whole list is
 * loaded once through the list model. The query is local state, and the loaded list is filtered
 * against it on each recomposition. Before navigating, the tapped row is stored in
 * PersonnelHubSeed so the hub can show its header at once.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.PersonnelHubSeed
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.SearchField
import com.syleza.careagapeseniorhomes.ui.components.UiState

/** The facility's staff, searchable by name or position; a tap opens the person's hub. */
@Composable
fun PersonnelListScreen(nav: NavHostController, model: PersonnelListViewModel = viewModel()) {
    val state by model.people.collectAsState()
    // The query lives in plain remember, not rememberSaveable or the model, so it is not kept
    // across configuration changes.
    var query by remember { mutableStateOf("") }
    LaunchedEffect(Unit) { model.refresh() }
    AppScaffold(title = "Personnel", onBack = { nav.popBackStack() }) { modifier ->
        Column(modifier.fillMaxSize()) {
            // The search field sits above all three states, so it stays usable while loading or
            // after an error.
            SearchField(value = query, onChange = { query = it }, placeholder = "Search personnel")
            when (val s = state) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(s.message) { model.refresh() }
                is UiState.Ready -> {
                    // A blank or spaces-only query shows everyone. Otherwise matching is a
                    // case-insensitive substring check on the display name or the position, with a
                    // null position treated as empty, so "nur" matches a position "Nurse".
                    val shown = s.data.filter {
                        query.isBlank() || it.displayName.contains(query, true) || (it.Position ?: "").contains(query, true)
                    }
                    // A facility with no staff and a query that matches nobody both show this same
                    // message.
                    if (shown.isEmpty()) EmptyBox("No personnel found.")
                    else LazyColumn {
                        // Keying by facilityPersonnelId keeps each row's identity as the filter
                        // changes. LazyColumn throws if two rows share an id.
                        items(shown, key = { it.facilityPersonnelId }) { p ->
                            CardListItem(
                                title = p.displayName,
                                subtitle = p.Position,
                                badge = p.roleBadges.joinToString(" · "),
                                imagePath = p.PublicImagePath,
                                id = p.facilityPersonnelId,
                                onClick = {
                                    PersonnelHubSeed.remember(p)
                                    nav.navigate(Routes.personnelHub(p.facilityPersonnelId))
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}
