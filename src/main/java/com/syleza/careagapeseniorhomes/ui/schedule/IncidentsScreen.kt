/*
 * Shows a list of incident reports from the view model, either all of them or only those linked to
 * one resident, and routes each tap to the resident's incident editor or, when no resident is
 * linked, to the PDF viewer. State arrives through the model's incidents, residents and
 * residentsLoading flows, while the picker's visibility and search text stay local to this
 * composable. A refresh starts when the screen first enters composition. The add button either
 * opens the editor directly for the screen's resident or first loads residents and shows a
 * bottom-sheet picker to choose one.
 */
package com.syleza.careagapeseniorhomes.ui.schedule

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.BrandFab
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.SearchField
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.TextSecondary

/**
 * Incident reports, facility-wide or filtered to one resident. Tapping an
 * incident opens it for its resident (the screen's resident, or else its first
 * linked resident); incidents without a resident open in the PDF viewer.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IncidentsScreen(nav: NavHostController, residentId: Int, model: IncidentsViewModel = viewModel()) {
    // collectAsState recomposes the screen whenever one of these flows emits, so the list and the
    // picker follow the model without manual refresh calls.
    val incidents by model.incidents.collectAsState()
    val residents by model.residents.collectAsState()
    val residentsLoading by model.residentsLoading.collectAsState()
    // Held with remember, so these survive recomposition but reset when the screen leaves
    // composition.
    var showPicker by remember { mutableStateOf(false) }
    var pickerQuery by remember { mutableStateOf("") }
    // Skipping the partial state makes the sheet open straight to full height, leaving room for
    // the fixed-height resident list.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Keyed on Unit, so the refresh runs once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { model.refresh() }
    AppScaffold("Incidents", onBack = { nav.popBackStack() },
        floatingActionButton = {
            BrandFab({
                // From a resident context, go straight to create.
                // Facility-wide, ask which resident first.
                if (residentId != 0) {
                    // Incident id 0 is the same value the picker path passes when creating, so the
                    // editor gets no existing incident here.
                    nav.navigate(Routes.residentIncidentEdit(residentId, 0))
                } else {
                    // The sheet is shown only from the callback; while residentsLoading is true it
                    // shows a spinner in place of the list.
                    model.loadResidentsIfNeeded { showPicker = true }
                }
            }) { Icon(Icons.Filled.Add, contentDescription = "New incident") }
        }) { modifier ->
        Column(modifier.fillMaxSize()) {
            when (val s = incidents) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(s.message) { model.refresh() }
                is UiState.Ready -> {
                    // Filter to rows linked to this resident.
                    val rows = if (residentId == 0) s.data
                               else s.data.filter { inc -> inc.facilityResidentIds?.contains(residentId) == true }
                    // When a resident is set, rows with a null facilityResidentIds fail the ==
                    // true test and are dropped; with residentId 0 every row is kept.
                    if (rows.isEmpty()) EmptyBox("No incident reports.") else LazyColumn {
                        // Incident ids serve as item keys, so they must be unique within rows for
                        // LazyColumn to accept them.
                        items(rows, key = { it.facilityResidentIncidentId }) { inc ->
                            val rid = if (residentId != 0) residentId else (inc.facilityResidentIds?.firstOrNull() ?: 0)
                            // With residentId 0, an incident linked to [12, 30] opens for resident
                            // 12, while one with null or empty ids gets rid 0 and opens its
                            // download in the PDF viewer.
                            CardListItem(
                                inc.shortDescription ?: "Incident #${inc.facilityResidentIncidentId}",
                                DateFmt.display(inc.createdDate), Icons.Filled.Warning,
                                onClick = {
                                    if (rid != 0) nav.navigate(Routes.residentIncidentEdit(rid, inc.facilityResidentIncidentId))
                                    else nav.navigate(Routes.pdfResolve("Incident report", "api/FacilityResidentIncident/GetDownload/${inc.facilityResidentIncidentId}"))
                                })
                        }
                    }
                }
            }
        }
    }

    // Resident picker for facility-wide create.
    if (showPicker) {
        // Dismissing only hides the sheet; pickerQuery is kept, so reopening it shows the last
        // search.
        ModalBottomSheet(onDismissRequest = { showPicker = false }, sheetState = sheetState) {
            Text("Select resident for incident", modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                fontSize = CkFontSize.body, fontWeight = FontWeight.Bold)
            SearchField(value = pickerQuery, onChange = { pickerQuery = it }, hint = "Search residents")
            // The loading check comes before the empty check, so an empty list during loading
            // shows the spinner rather than the "none found" text.
            if (residentsLoading) Box(Modifier.fillMaxWidth().height(180.dp), contentAlignment = Alignment.Center) {
                LoadingBox("Loading residents...")
            }
            else if (residents.isEmpty()) {
                Text("No active residents found.", modifier = Modifier.padding(20.dp), color = TextSecondary)
            } else {
                // Recomputed on each recomposition; a blank query keeps everyone, and "ann" would
                // match both "Anna" and "Joanne" because case is ignored.
                val list = residents.filter { pickerQuery.isBlank() || it.displayName.contains(pickerQuery, ignoreCase = true) }
                LazyColumn(modifier = Modifier.fillMaxWidth().height(420.dp)) {
                    items(list, key = { it.facilityResidentId }) { res ->
                        Row(Modifier.fillMaxWidth()
                            .clickable {
                                // Closing the picker before navigating means the sheet is already
                                // hidden when the user comes back to this screen.
                                showPicker = false
                                nav.navigate(Routes.residentIncidentEdit(res.facilityResidentId, 0))
                            }
                            .padding(horizontal = 20.dp, vertical = 14.dp),
                            verticalAlignment = Alignment.CenterVertically) {
                            // The name text beside the icon already labels the row, so the icon
                            // has no description.
                            Icon(Icons.Filled.Person, contentDescription = null)
                            Text(res.displayName, modifier = Modifier.padding(start = 12.dp), fontWeight = FontWeight.Medium)
                        }
                    }
                }
            }
        }
    }
}
