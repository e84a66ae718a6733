/*
 * Builds the administrator's home screen: a top bar, a scrolling list of dashboard, search,
 * optional admin tools and tile sections, a speed-dial floating button, and a bottom sheet for
 * choosing a resident. All data comes from AdminHomeViewModel flows collected as Compose state.
 * Search text, FAB expansion and picker mode live only in this composable. The Progress Note and
 * Print Facesheet actions first ask the view model to load residents, and its callback sets the
 * picker mode, which opens the sheet. The internal helpers for the tile grid, occupancy card and
 * caregiver switch button are separate composables that take all their data and callbacks as
 * parameters.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.NoteAdd
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.data.model.FacilityCensusDashboard
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.BrandFab
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.CkTarget
import com.syleza.careagapeseniorhomes.ui.theme.accentBlue
import com.syleza.careagapeseniorhomes.ui.theme.cardSurface
import com.syleza.careagapeseniorhomes.ui.theme.facilityHeaderBrush
import com.syleza.careagapeseniorhomes.ui.theme.headerGradientStart
import com.syleza.careagapeseniorhomes.ui.theme.pageSurface
import com.syleza.careagapeseniorhomes.ui.theme.systemGreen
import com.syleza.careagapeseniorhomes.ui.theme.textPrimary
import com.syleza.careagapeseniorhomes.ui.theme.textSecondary
import com.syleza.careagapeseniorhomes.ui.theme.topBarSurface

/**
 * Private colors used only by the voice-note button and the facesheet speed-dial item, rather than
 * taken from the shared theme.
 */
private val VoiceFabPurple = Color(0xFF7B5EA7)
private val FabMenuOrange = Color(0xFFFF9500)

/**
 * The screen composable. It reads view-model state, holds the local UI state (FAB expansion,
 * picker mode, search query) and wires every navigation action. The opt-in is needed for TopAppBar
 * and ModalBottomSheet from the experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdminHomeScreen(
    nav: NavHostController,
    model: AdminHomeViewModel = viewModel(),
) {
    // Each collectAsState subscribes to one view-model flow, and any new value recomposes the
    // parts of the screen that read it.
    val dashboard by model.dashboard.collectAsState()
    val unreadNotifications by model.unreadChat.collectAsState()
    val facilityName by model.facilityName.collectAsState()
    val isAdmin by model.isAdmin.collectAsState()
    val homePrefs by model.homePrefs.collectAsState()
    val residents by model.residents.collectAsState()
    val residentsLoading by model.residentsLoading.collectAsState()
    // The MutableState object is kept as well as the delegated variable so it can be passed to
    // SectionTiles. Both refer to the same state, so a tile that collapses the FAB also updates
    // the scrim and buttons here.
    val fabExpandedState = remember { mutableStateOf(false) }
    var fabExpanded by fabExpandedState
    // Null means no sheet is shown. A non-null mode opens the resident picker and decides its
    // title and what choosing a resident does.
    var pickerMode by remember { mutableStateOf<FabPickerMode?>(null) }
    var searchQuery by remember { mutableStateOf("") }
    // skipPartiallyExpanded makes the picker open straight to its full height instead of stopping
    // halfway.
    val pickerSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Keyed on Unit, so the refresh runs once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { model.refresh() }
    // Keyed on the current back stack entry, so preferences are reloaded whenever a recomposition
    // sees a different entry than last time, for example after coming back from another
    // destination.
    LaunchedEffect(nav.currentBackStackEntry) { model.reloadPrefs() }

    // The catalog is rebuilt from preferences only when homePrefs changes, not on every keystroke
    // or recomposition.
    val sections = remember(homePrefs) { AdminHomeCatalog.applyPrefs(homePrefs) }
    // A blank or whitespace-only query returns every section unchanged. Otherwise only tiles whose
    // label contains the trimmed query, ignoring case, are kept. For " med ", the search is for
    // "med": a section with "Medications" and "Billing" keeps only "Medications".
    val visibleSections = remember(searchQuery, sections) {
        val q = searchQuery.trim()
        if (q.isEmpty()) sections
        else sections.mapNotNull { section ->
            val tiles = section.tiles.filter { it.label.contains(q, ignoreCase = true) }
            // Sections left with no matching tiles are dropped entirely, so their headers do not
            // show above empty grids.
            if (tiles.isEmpty()) null else section.copy(tiles = tiles)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { TopBarTitle(facilityName) },
                actions = { TopBarActions(nav, model, unreadNotifications) },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = topBarSurface,
                    titleContentColor = Color.White,
                    actionIconContentColor = Color.White,
                ),
            )
        },
        floatingActionButton = {
            AdminHomeFabs(
                expanded = fabExpanded,
                onToggle = { fabExpanded = !fabExpanded },
                onAddResident = { fabExpanded = false; nav.navigate("residentAdd") },
                onProgressNote = {
                    fabExpanded = false
                    model.loadResidentsIfNeeded { pickerMode = FabPickerMode.ProgressNote }
                },
                onFacesheet = {
                    fabExpanded = false
                    model.loadResidentsIfNeeded { pickerMode = FabPickerMode.Facesheet }
                },
                onVoiceNote = { fabExpanded = false; nav.navigate(Routes.voiceNote()) },
            )
        },
        containerColor = pageSurface,
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Items run top to bottom: dashboard header, search bar, admin tools when allowed,
            // then a header and tile grid for each visible section.
            LazyColumn(
                Modifier.fillMaxSize(),
                // Bottom padding leaves room for the FAB column
                contentPadding = PaddingValues(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 100.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                item { DashboardHeader(model, nav, dashboard, facilityName) }

                item { SearchBar(searchQuery, onQueryChange = { searchQuery = it }) }

                // The admin tools item exists only when the view model reports admin rights.
                // Everything else in the list is the same for every user.
                if (isAdmin) {
                    item { AdminTools(model, nav) }
                }

                // When no section survives filtering, a single message item is shown. It receives
                // the query so it can tell an empty search result apart from an empty catalog.
                if (visibleSections.isEmpty()) {
                    item { NoSectionsMessage(searchQuery = searchQuery) }
                } else {
                    // Each section becomes two separate lazy items, header and grid, so they can
                    // be composed and recycled independently.
                    for (section in visibleSections) {
                        item { SectionHeader(section) }
                        item { SectionTiles(section, nav, fabExpandedState) }
                    }
                }
            }

            // While the speed dial is open, a dimming layer covers the list and a tap anywhere on
            // it closes the menu. It is drawn after the LazyColumn in the same Box, so it sits on
            // top. The FAB lives in the Scaffold slot outside this Box.
            if (fabExpanded) {
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.28f))
                        .clickable { fabExpanded = false },
                )
            }
        }
    }

    // The sheet exists only while pickerMode is non-null. Dismissing it by swipe or outside tap
    // clears the mode, which removes the sheet from composition.
    pickerMode?.let { mode ->
        ModalBottomSheet(
            onDismissRequest = { pickerMode = null },
            sheetState = pickerSheetState,
        ) {
            Text(
                text = when (mode) {
                    FabPickerMode.ProgressNote -> "Select resident for progress note"
                    FabPickerMode.Facesheet -> "Select resident for facesheet"
                },
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                fontSize = CkFontSize.body,
                fontWeight = FontWeight.Bold,
            )
            // The loading check comes first, so an empty list that is still loading shows the
            // spinner instead of "No active residents found."
            when {
                residentsLoading -> Box(
                    Modifier
                        .fillMaxWidth()
                        .height(180.dp),
                    contentAlignment = Alignment.Center,
                ) { LoadingBox("Loading residents...") }

                residents.isEmpty() -> Text(
                    "No active residents found.",
                    modifier = Modifier.padding(20.dp),
                    color = textSecondary,
                )

                else -> LazyColumn(Modifier.fillMaxWidth().height(420.dp)) {
                    // Rows are keyed by facilityResidentId so they keep their identity when the
                    // list changes. LazyColumn requires these keys to be unique within the list.
                    items(residents, key = { it.facilityResidentId }) { resident ->
                        ResidentPickerItem(
                            resident = resident,
                            mode = mode,
                            nav = nav,
                            onDone = { pickerMode = null },
                        )
                    }
                }
            }
            // Bottom spacing so the last resident row is not flush against the sheet edge.
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * A full-width card that runs onClick when tapped anywhere on its surface. It is internal so other
 * home screens in the module can reuse it.
 */
@Composable
internal fun SwitchToCaregiverButton(onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = cardSurface),
        elevation = CardDefaults.cardElevation(1.dp),
    ) {
        SwitchToCaregiverLabel()
    }
}

@Composable
private fun SwitchToCaregiverLabel() {
    Row(
        Modifier.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The icon is decorative and the text beside it labels the action, so it has no content
        // description.
        Icon(Icons.Default.SwapHoriz, contentDescription = null, tint = accentBlue)
        Text("Switch to caregiver view", color = textPrimary, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun TopBarTitle(facilityName: String) {
    // A blank facility name falls back to "Home". Long names stay on one line and end with an
    // ellipsis so they do not push the action icons aside.
    Text(facilityName.ifBlank { "Home" }, maxLines = 1, overflow = TextOverflow.Ellipsis)
}

// Chat with its unread count, then a menu with the account and facility actions.
@Composable
private fun TopBarActions(nav: NavHostController, model: AdminHomeViewModel, unreadNotifications: Int) {
    // The open or closed state of the overflow menu is local to these actions and resets if they
    // leave composition.
    var menuOpen by remember { mutableStateOf(false) }
    IconButton(onClick = { nav.navigate("chat") }) {
        // The badge appears only for a positive count and shows the raw number, so 12 unread
        // messages shows "12". Zero or negative shows just the chat icon.
        BadgedBox(badge = { if (unreadNotifications > 0) Badge { Text("$unreadNotifications") } }) {
            Icon(Icons.AutoMirrored.Filled.Chat, contentDescription = "Chat")
        }
    }
    IconButton(onClick = { menuOpen = true }) {
        Icon(Icons.Default.MoreVert, contentDescription = "Menu")
    }
    // Each menu item closes the menu before navigating, so it is not still open when the user
    // comes back to this screen.
    DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
        DropdownMenuItem(
            text = { Text("Customize home") },
            leadingIcon = { Icon(Icons.Default.Tune, null) },
            onClick = { menuOpen = false; nav.navigate("customizeHome") },
        )
        DropdownMenuItem(
            text = { Text("My Facilities") },
            leadingIcon = { Icon(Icons.Default.Business, null) },
            onClick = { menuOpen = false; nav.navigate("facilityPicker") },
        )
        DropdownMenuItem(
            text = { Text("Settings") },
            leadingIcon = { Icon(Icons.Default.Settings, null) },
            onClick = { menuOpen = false; nav.navigate("settings") },
        )
        // Navigation to login happens only inside the logout callback, after the view model has
        // finished. popUpTo(0) with inclusive clears the whole back stack, so Back from login
        // cannot return to this screen.
        DropdownMenuItem(
            text = { Text("Sign out") },
            leadingIcon = { Icon(Icons.AutoMirrored.Filled.Logout, null) },
            onClick = {
                menuOpen = false
                model.logout { nav.navigate("login") { popUpTo(0) { inclusive = true } } }
            },
        )
    }
}

// Speed-dial FAB column: quick actions expand above the main toggle button
@Composable
private fun AdminHomeFabs(
    expanded: Boolean,
    onToggle: () -> Unit,
    onAddResident: () -> Unit,
    onProgressNote: () -> Unit,
    onFacesheet: () -> Unit,
    onVoiceNote: () -> Unit,
) {
    // Stacks its children right-aligned: the speed-dial items, the voice-note button, and the main
    // toggle button at the bottom.
    Column(
        Modifier,
        horizontalAlignment = Alignment.End,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The three quick actions fade and scale in only while the menu is expanded.
        AnimatedVisibility(
            visible = expanded,
            enter = fadeIn() + scaleIn(),
            exit = fadeOut() + scaleOut(),
        ) {
            Column(
                horizontalAlignment = Alignment.End,
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Primary admin quick actions
                FabSpeedItem("Add Resident", Icons.Default.PersonAdd, accentBlue, onAddResident)
                // Each item's callback comes from the screen, which closes the menu before acting.
                FabSpeedItem("Progress Note", Icons.Default.NoteAdd, systemGreen, onProgressNote)
                FabSpeedItem("Print Facesheet", Icons.Default.Print, FabMenuOrange, onFacesheet)
            }
        }

        // The voice-note button shows only while the menu is collapsed. It and the speed-dial
        // items swap places rather than appearing together.
        AnimatedVisibility(
            visible = !expanded,
            enter = fadeIn() + scaleIn(),
            exit = fadeOut() + scaleOut(),
        ) {
            SmallFloatingActionButton(
                onClick = onVoiceNote,
                containerColor = VoiceFabPurple,
                contentColor = Color.White,
            ) {
                Icon(Icons.Default.GraphicEq, contentDescription = "Voice note")
            }
        }

        // Main FAB
        BrandFab(onClick = onToggle) {
            // The main button's icon and accessibility label follow the expanded flag: a plus sign
            // to open, a close icon to collapse.
            Icon(
                if (expanded) Icons.Default.Close else Icons.Default.Add,
                contentDescription = if (expanded) "Close quick actions" else "Quick actions",
            )
        }
    }
}

/**
 * One speed-dial row: a pill-shaped label to the left of a round colored button sized to
 * CkTarget.minAndroid. The button's content description repeats the label so screen readers
 * announce the action.
 */
@Composable
private fun FabSpeedItem(
    label: String,
    icon: ImageVector,
    color: Color,
    onClick: () -> Unit,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The label is clipped to a rounded shape before the background is drawn, so the surface
        // color fills only the pill.
        Text(
            text = label,
            modifier = Modifier
                .clip(RoundedCornerShape(20.dp))
                .background(cardSurface)
                .padding(horizontal = 14.dp, vertical = 10.dp),
            color = textPrimary,
            fontSize = CkFontSize.caption,
            fontWeight = FontWeight.Medium,
        )
        FloatingActionButton(
            onClick = onClick,
            modifier = Modifier.size(CkTarget.minAndroid),
            containerColor = color,
            contentColor = Color.White,
        ) {
            Icon(icon, contentDescription = label, modifier = Modifier.size(22.dp))
        }
    }
}

/**
 * Lays tiles out in rows of three equal-width cells and passes the tapped tile's route to
 * onTileClick. An empty list produces no rows.
 */
@Composable
internal fun SectionGrid(tiles: List<HomeTile>, onTileClick: (String) -> Unit) {
    // Split tiles into rows of 3
    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // chunked(3) splits, for example, 7 tiles into rows of 3, 3 and 1.
        tiles.chunked(3).forEach { row ->
            // Row with fixed weights — each cell gets equal width (1/3 each)
            androidx.compose.foundation.layout.Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                row.forEach { tile ->
                    Box(Modifier.weight(1f)) {
                        // Each tile sits in a weighted Box, so all cells in a row get the same
                        // width whatever their content.
                        QuickActionTile(tile, onClick = { onTileClick(tile.route) })
                    }
                }
                // Fill empty slots in the final row with blank weighted spacers
                repeat(3 - row.size) {
                    // Pads a short final row with weighted spacers. A row with one tile gets two
                    // spacers, so that tile keeps one third of the width instead of stretching
                    // across the row.
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Shows the facility census in one of three states: loading text, a tappable error, or the
 * facility name with four statistics. Which action an error tap triggers depends on the error
 * message.
 */
@Composable
internal fun OccupancyCard(
    dash: UiState<FacilityCensusDashboard>,
    facilityName: String,
    onSessionExpired: () -> Unit,
    onRetry: () -> Unit,
) {
    // The card's own container is transparent. The gradient is painted by the inner background
    // brush with the same 16 dp corners, so the card keeps its shadow and shape.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .background(facilityHeaderBrush, RoundedCornerShape(16.dp))
                .padding(18.dp),
        ) {
            when (dash) {
                is UiState.Loading ->
                    Text("Loading occupancy...", color = Color.White)

                is UiState.Error -> {
                    // When the message is recognized as a session expiry, both the wording and the
                    // tap action change: tapping leads to sign-in instead of a retry.
                    val sessionExpired = BaseViewModel.isSessionExpiredMessage(dash.message)
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // The whole error column is the tap target. An expired session
                                // calls onSessionExpired, and any other error calls onRetry.
                                if (sessionExpired) {
                                    onSessionExpired()
                                } else {
                                    onRetry()
                                }
                            },
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        Text(
                            if (sessionExpired) "Session expired — tap to re-login" else dash.message,
                            color = Color.White,
                            fontWeight = FontWeight.SemiBold,
                        )
                        Text(
                            if (sessionExpired) "Tap to sign in again" else "Tap to retry",
                            color = Color.White.copy(alpha = 0.85f),
                            fontSize = CkFontSize.caption,
                        )
                    }
                }

                is UiState.Ready -> {
                    // Statistics are read straight from the ready dashboard data, and the facility
                    // name falls back to "Facility" when blank.
                    val d = dash.data
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            Text(
                                "CURRENT FACILITY",
                                color = Color(0xFFCFE3FF),
                                fontSize = CkFontSize.caption,
                                fontWeight = FontWeight.Bold,
                            )
                            Text(
                                facilityName.ifBlank { "Facility" },
                                color = Color.White,
                                fontSize = CkFontSize.titleSmall,
                                fontWeight = FontWeight.Bold,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                        Row(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Four statistics are spread evenly across the row. Occupancy gets a
                            // percent sign appended to the value as it comes.
                            OccupancyStat("Occupancy", "${d.occupancyPercent}%")
                            // Shown as active over capacity, for example 18 active in 20 beds
                            // displays "18/20".
                            OccupancyStat("Residents", "${d.totalActive}/${d.totalCapacity}")
                            OccupancyStat("Open beds", "${d.openBeds}")
                            // "%,.2f" adds grouping separators and two decimals, so 12345.6
                            // becomes "$12,345.60". String.format uses the device's default
                            // locale, so the separators may differ on other locales.
                            OccupancyStat(
                                "Outstanding",
                                "$" + String.format("%,.2f", d.totalOutstanding),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * A bold value stacked above a dimmed caption label, centered in its column.
 */
@Composable
private fun OccupancyStat(label: String, value: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = Color.White, fontSize = CkFontSize.titleSmall, fontWeight = FontWeight.Bold)
        Text(label, color = Color.White.copy(alpha = 0.85f), fontSize = CkFontSize.caption)
    }
}

/**
 * One tappable tile: a tinted square icon above a bold label. Role.Button lets accessibility
 * services announce it as a button.
 */
@Composable
private fun QuickActionTile(tile: HomeTile, onClick: () -> Unit) {
    Card(
        Modifier
            .fillMaxWidth()
            .clickable(role = Role.Button, onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = cardSurface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp, vertical = 14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The icon sits on a 46 dp rounded square filled with the tile's tint color.
            Box(
                Modifier
                    .size(46.dp)
                    .background(tile.tint.color, RoundedCornerShape(14.dp)),
                contentAlignment = Alignment.Center,
            ) {
                // The icon has no content description because the label below already names the
                // tile.
                Icon(tile.defaultIcon, contentDescription = null, tint = headerGradientStart)
            }
            Spacer(Modifier.height(7.dp))
            // minLines and maxLines are both 2, so every tile has the same height whether its
            // label takes one line or would wrap further. This keeps the cells in each grid row
            // aligned.
            Text(
                tile.label,
                color = textPrimary,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                maxLines = 2,
                minLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}
