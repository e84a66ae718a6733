/*
 * Shows one staff member as a header card over a list of links to their record screens. The header
 * comes from the hub model, which may start with the row picked in the list, so the card can show
 * before the reload finishes. If that reload fails after the seed, the card stays. The links are a
 * fixed set of sections, then one entry per sub-record kind, then the personnel record PDF. Each
 * entry is a label, an icon and a route, and a tap only navigates.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Warning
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
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.SectionTitle
import com.syleza.careagapeseniorhomes.ui.components.UiState

/** One staff member: a header over the list of their records. */
@Composable
fun PersonnelHubScreen(
    nav: NavHostController,
    personnelId: Int,
    model: PersonnelHubViewModel = viewModel(factory = PersonnelHubViewModel.factory(personnelId)),
) {
    val state by model.person.collectAsState()
    LaunchedEffect(Unit) { model.refresh() }
    // The list is rebuilt on each recomposition, and its order is the display order.
    // subrecordKinds supplies (kind, title) pairs, each shown with the date-range icon.
    val entries = listOf(
        Triple("Profile", Icons.Default.Person, Routes.personnelEdit(personnelId)),
        Triple("Facility info", Icons.Default.Info, Routes.personnelFacilityInfo(personnelId)),
        Triple("Other info", Icons.Default.Edit, Routes.personnelOtherInfo(personnelId)),
        Triple("Documents", Icons.Default.AccountBox, Routes.personnelDocs(personnelId)),
        Triple("Health screening", Icons.Default.Star, Routes.personnelHealth(personnelId)),
        Triple("Criminal record statement", Icons.Default.Warning, Routes.personnelCriminal(personnelId)),
        Triple("LIC forms", Icons.AutoMirrored.Filled.List, Routes.personnelLicForms(personnelId)),
    ) + subrecordKinds.map { (kind, title) ->
        Triple(title, Icons.Default.DateRange, Routes.personnelSubrecord(personnelId, kind)) } +
        Triple("Personnel record (PDF)", Icons.AutoMirrored.Filled.List,
            Routes.pdfResolve("Personnel record", "api/FacilityPersonnel/GetDownloadLicPersonnelRecord/$personnelId"))
    AppScaffold(title = "Personnel", onBack = { nav.popBackStack() }) { modifier ->
        when (val s = state) {
            is UiState.Loading -> LoadingBox()
            is UiState.Error -> ErrorBox(s.message) { model.refresh() }
            is UiState.Ready -> LazyColumn(modifier.fillMaxSize()) {
                // The header is the first lazy item, so it scrolls away with the records list.
                item {
                    val p = s.data
                    // listOfNotNull drops a missing position or facility, so a person with only a
                    // facility shows just its name with no separator. With both present, the
                    // subtitle reads "Position  •  Facility". Tapping the card opens the same
                    // profile route as the Profile entry.
                    CardListItem(
                        title = p.displayName,
                        subtitle = listOfNotNull(p.Position, p.FacilityName).joinToString("  •  "),
                        badge = p.roleBadges.joinToString(" · "),
                        imagePath = p.PublicImagePath,
                        id = p.facilityPersonnelId,
                        onClick = { nav.navigate(Routes.personnelEdit(personnelId)) },
                    )
                    SectionTitle("Records")
                }
                // Each Triple is destructured into the label, icon and route for its row.
                items(entries) { (label, icon, route) -> CardListItem(title = label, icon = icon, onClick = { nav.navigate(route) }) }
            }
        }
    }
}
