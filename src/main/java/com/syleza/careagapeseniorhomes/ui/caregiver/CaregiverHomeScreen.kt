/*
 * Shows a caregiver's list of residents. It reads the facility name, the resident load state, the
 * search query and the admin flag from the view model, and asks it to refresh. The list is
 * filtered by name on the device, and each row is built by ResidentRow. A speed-dial floating
 * button controls a dimming scrim and three quick actions through one shared fabExpanded flag.
 * Several of these buttons set showNotePicker, which opens a bottom sheet for choosing a resident.
 * That sheet closes when it is dismissed or when a resident is picked.
 */
package com.syleza.careagapeseniorhomes.ui.caregiver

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
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Assignment
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.NoteAdd
import androidx.compose.material.icons.filled.RecordVoiceOver
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.Routes

import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.BrandFab
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.SearchField
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.theme.BrandGlacierBlue
import com.syleza.careagapeseniorhomes.ui.theme.BrandSkyBlue
import com.syleza.careagapeseniorhomes.ui.theme.BrandWarningAmber
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.textSecondary

/**
 * Used only as the container color of the "Voice note" speed-dial item.
 */
private val VoiceFabPurple = Color(0xFF7B5EA7)

/**
 * The view model defaults to the instance from viewModel() for the current owner, so callers
 * normally pass only the nav controller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CaregiverHomeScreen(
    nav: NavHostController,
    vm: CaregiverHomeViewModel = viewModel(),
) {
    val residentsState by vm.residents.collectAsState()
    val facilityName by vm.facilityName.collectAsState()
    val query by vm.query.collectAsState()
    // The State object is kept as well as the delegated value because the dropdown helper is given
    // the State itself and reads the flag through it.
    val isAdminState = vm.isAdmin.collectAsState()
    val isAdmin by isAdminState

    // The State holder is kept alongside the delegate so the dropdown helper can set it to false
    // and close the menu from outside this function.
    val menuOpenState = remember { mutableStateOf(false) }
    var menuOpen by menuOpenState
    var fabExpanded by remember { mutableStateOf(false) }
    var showNotePicker by remember { mutableStateOf(false) }
    // This query is separate from vm.query, so searching in the sheet leaves the main list filter
    // alone. Because it is remembered here, not inside the sheet, it keeps its text after the
    // sheet closes.
    var pickerQuery by remember { mutableStateOf("") }
    // skipPartiallyExpanded makes the sheet open straight to full height, with no half-open stop.
    val noteSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // The keyed-on-Unit effect runs once each time this screen enters composition, including when
    // it is navigated back to.
    LaunchedEffect(Unit) { vm.refresh() }

    // A blank facility name falls back to the "Residents" title.
    AppScaffold(
        title = facilityName.ifBlank { "Residents" },
        null,
        actions = {
            IconButton(onClick = { vm.refresh() }) {
                Icon(Icons.Default.Refresh, contentDescription = "Refresh")
            }
            IconButton(onClick = { menuOpen = true }) {
                Icon(Icons.Default.Menu, contentDescription = "Menu")
            }
            DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                // A new helper is built on each recomposition and given the view model, the nav
                // controller and the two State holders, so its content can read the admin flag and
                // close the menu.
                with(CaregiverHomeDropdownContent(vm, nav, isAdminState, menuOpenState)) { DropdownContent() }
            }
        },
        floatingActionButton = {
            Column(
                horizontalAlignment = Alignment.End,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The speed-dial items are composed only while the dial is expanded. Each item
                // first collapses the dial so it is closed once the action runs.
                AnimatedVisibility(
                    visible = fabExpanded,
                    enter = fadeIn() + scaleIn(),
                    exit = fadeOut() + scaleOut(),
                ) {
                    Column(
                        horizontalAlignment = Alignment.End,
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // This item and "Warning note" both only open the same resident picker as
                        // the progress-note button.
                        CaregiverFabSpeedItem(
                            label = "New intake",
                            icon = Icons.Default.NoteAdd,
                            color = BrandGlacierBlue,
                            onClick = {
                                fabExpanded = false
                                showNotePicker = true
                            },
                        )
                        CaregiverFabSpeedItem(
                            label = "Warning note",
                            icon = Icons.Default.Warning,
                            color = BrandWarningAmber,
                            onClick = {
                                fabExpanded = false
                                showNotePicker = true
                            },
                        )
                        // This is the one quick action that leaves the screen; it goes straight to
                        // the voice-note route without opening the picker.
                        CaregiverFabSpeedItem(
                            label = "Voice note",
                            icon = Icons.Default.RecordVoiceOver,
                            color = VoiceFabPurple,
                            onClick = {
                                fabExpanded = false
                                nav.navigate(Routes.voiceNote())
                            },
                        )
                    }
                }
                // The progress-note shortcut shows only while the dial is collapsed. It swaps
                // places with the speed items through the same animated flag, and it does not
                // change fabExpanded.
                AnimatedVisibility(
                    visible = !fabExpanded,
                    enter = fadeIn() + scaleIn(),
                    exit = fadeOut() + scaleOut(),
                ) {
                    SmallFloatingActionButton(
                        onClick = { showNotePicker = true },
                        containerColor = BrandSkyBlue,
                        contentColor = Color.White,
                    ) {
                        Icon(Icons.Default.Assignment, contentDescription = "Progress note")
                    }
                }
                // The main button only toggles the dial, and its icon and content description
                // follow that state: Add with "Quick actions", or Close with "Close".
                BrandFab(onClick = { fabExpanded = !fabExpanded }) {
                    Icon(
                        if (fabExpanded) Icons.Default.Close else Icons.Default.Add,
                        contentDescription = if (fabExpanded) "Close" else "Quick actions",
                    )
                }
            }
        },
    ) { modifier ->
        Box(modifier.fillMaxSize()) {
            Column(Modifier.fillMaxSize()) {
                // switchToAdmin is given the navigation as a callback. Popping caregiverHome
                // inclusively removes this screen from the back stack, so Back from admin home
                // does not return here.
                if (isAdmin) {
                    TextButton(
                        onClick = {
                            vm.switchToAdmin {
                                nav.navigate("adminHome") {
                                    popUpTo("caregiverHome") { inclusive = true }
                                }
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp, vertical = 4.dp),
                    ) {
                        Text("Turn on admin mode")
                    }
                }
                // Typing writes straight into the view model's query value, and the change comes
                // back through the collected query above.
                SearchField(query, { vm.query.value = it }, placeholder = "Search residents")
                when (val s = residentsState) {
                    is UiState.Loading -> LoadingBox()
                    is UiState.Error -> ErrorBox(s.message) { vm.refresh() }
                    is UiState.Ready -> {
                        // A blank query keeps every resident. Otherwise a resident matches on a
                        // case-insensitive substring of displayName, so "ann" matches "Joanne".
                        val visible = s.data
                            .filter {
                                query.isBlank() ||
                                    it.displayName.contains(query, ignoreCase = true)
                            }
                        // The same message shows whether the facility has no residents or the
                        // search matched none.
                        if (visible.isEmpty()) EmptyBox("No residents found.")
                        else LazyColumn {
                            // Keying rows by facilityResidentId keeps each row's identity stable
                            // as the filter changes. LazyColumn rejects duplicate keys, so these
                            // ids must be unique within the list.
                            items(visible, key = { it.facilityResidentId }) { r ->
                                ResidentRow(r, nav)
                            }
                        }
                    }
                }
            }
            // Dimmed scrim behind the open speed dial; tapping it collapses the dial.
            if (fabExpanded) {
                // Because it is declared after the Column inside the Box, the scrim is drawn above
                // the list and takes its taps while the dial is open.
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.28f))
                        .clickable { fabExpanded = false },
                )
            }
        }
    }

    // The sheet is composed outside the scaffold.
    if (showNotePicker) {
        // Only a Ready state supplies residents. While loading or after an error the list is
        // empty, so the sheet shows "No active residents.".
        val residents = (residentsState as? UiState.Ready)?.data ?: emptyList()
        ModalBottomSheet(
            onDismissRequest = { showNotePicker = false },
            sheetState = noteSheetState,
        ) {
            Text(
                "Select resident for progress note",
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                fontSize = CkFontSize.body,
                fontWeight = FontWeight.Bold,
            )
            SearchField(pickerQuery, { pickerQuery = it }, placeholder = "Search residents")
            if (residents.isEmpty()) {
                Text(
                    "No active residents.",
                    modifier = Modifier.padding(20.dp),
                    color = textSecondary,
                )
            } else {
                // This uses the same blank-or-substring rule as the main list. When nothing
                // matches, the list is simply empty and no message is shown.
                val filtered = residents.filter {
                    pickerQuery.isBlank() ||
                        it.displayName.contains(pickerQuery, ignoreCase = true)
                }
                // The fixed 420dp height keeps the sheet the same size no matter how many
                // residents match.
                LazyColumn(Modifier.fillMaxWidth().height(420.dp)) {
                    // Each pick row gets a callback that hides the sheet.
                    items(filtered, key = { it.facilityResidentId }) { r ->
                        ResidentPickRow(r, nav) { showNotePicker = false }
                    }
                }
            }
        }
    }
}

/**
 * Draws one speed-dial entry as a caption label to the left of a small round button. The label is
 * also the icon's content description, and the given color fills the button behind white content.
 */
@Composable
private fun CaregiverFabSpeedItem(
    label: String,
    icon: ImageVector,
    color: Color,
    onClick: () -> Unit,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            label,
            fontSize = CkFontSize.caption,
            fontWeight = FontWeight.Medium,
        )
        SmallFloatingActionButton(
            onClick = onClick,
            containerColor = color,
            contentColor = Color.White,
        ) {
            Icon(icon, contentDescription = label)
        }
    }
}
