/*
 * Renders the admin home customization list from the view model's prefs flow and drives two
 * dialogs from remembered local state. Each catalog section adds a title item and one item per
 * tile. Tile items receive iconPickerTile, and a non-null value there opens a grid of every
 * HomeIconCatalog entry. The revert item receives confirmRevert, and only that dialog's confirm
 * button calls revertToDefault. Both dialogs close by resetting their own state to null or false.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.core.HomeIconCatalog
import com.syleza.careagapeseniorhomes.ui.theme.pageSurface

/** Hide/show the admin home tiles, change their icons, apply a preset or revert. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomizeHomeScreen(nav: NavHostController, model: CustomizeHomeViewModel = viewModel()) {
    // prefs is passed as State into each tile item and icon choice, so they read the current value
    // when they recompose.
    val prefs = model.prefs.collectAsState()
    // Null means the icon picker is closed; otherwise it holds the tile whose icon is being
    // chosen. Plain remember is not saveable, so an open dialog is lost when the activity is
    // recreated.
    val iconPickerTile = remember { mutableStateOf<HomeTile?>(null) }
    val confirmRevert = remember { mutableStateOf(false) }

    // Keyed on Unit, so the view model is refreshed once when the screen enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) { model.refresh() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Customize home") },
                navigationIcon = { CustomizeHomeScreenBackButton(nav) },
            )
        },
        containerColor = pageSurface,
    ) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item { CustomizeHomeScreenPresetButtons(model) }
            // Sections and tile order come from AdminHomeCatalog; this screen adds no ordering of
            // its own.
            for (section in AdminHomeCatalog.getSections()) {
                item { CustomizeHomeScreenSectionTitle(section) }
                // Tile ids become lazy item keys, and Compose requires keys to be unique across
                // the whole LazyColumn, so two sections must never share a tile id.
                items(
                    count = section.tiles.size,
                    key = CustomizeHomeScreenItemKeyAt({ it.id }, section.tiles),
                    itemContent = { CustomizeHomeTileItem(section.tiles, prefs, model, iconPickerTile)(this, it) },
                )
            }
            // The revert item only sets confirmRevert; nothing is reverted until the dialog below
            // is confirmed.
            item { CustomizeHomeScreenRevertButton(confirmRevert) }
        }
    }

    // Cancel, dismissing the dialog, and the reset button all clear iconPickerTile to close the
    // picker.
    iconPickerTile.value?.let { tile ->
        val entries = HomeIconCatalog.entries
        AlertDialog(
            onDismissRequest = { iconPickerTile.value = null },
            title = { Text("Icon for ${tile.label}") },
            text = {
                LazyVerticalGrid(GridCells.Adaptive(64.dp), Modifier.height(280.dp)) {
                    // Entries are keyed by their key field, so every HomeIconCatalog entry needs a
                    // distinct key.
                    items(
                        count = entries.size,
                        key = ItemKeyLookup({ it.key }, entries),
                        itemContent = { IconChoiceItem(entries, tile, model, prefs, iconPickerTile)(this, it) },
                    )
                }
            },
            confirmButton = { TextButton(onClick = { iconPickerTile.value = null }) { Text("Cancel") } },
            dismissButton = { IconResetButton(model, tile, iconPickerTile)() },
        )
    }

    if (confirmRevert.value) {
        // The dialog is closed first, then revertToDefault is called in the same click.
        AlertDialog(
            onDismissRequest = { confirmRevert.value = false },
            title = { Text("Revert to default?") },
            text = { Text("All tiles are shown again with their default icons.") },
            confirmButton = {
                TextButton(onClick = { confirmRevert.value = false; model.revertToDefault() }) { Text("Revert") }
            },
            dismissButton = { TextButton(onClick = { confirmRevert.value = false }) { Text("Cancel") } },
        )
    }
}
