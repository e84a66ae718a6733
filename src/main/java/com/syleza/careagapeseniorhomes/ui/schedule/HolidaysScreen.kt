/*
 * Shows the configured holidays from a view model and swaps in a full-screen editor to add, change
 * or delete one. HolidaysScreen collects the view model's holiday UiState and draws loading,
 * error, empty or a keyed list. Tapping a row or the add button sets the local editing and
 * showEditor state, which replaces the whole scaffold with HolidayEditor. The editor keeps its own
 * draft copy and passes its back callback to vm.save or vm.delete. When that callback runs, the
 * list clears the selection and reloads.
 */
package com.syleza.careagapeseniorhomes.ui.schedule

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.data.model.Holiday
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.BrandFab
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.FormDateField
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SaveBar
import com.syleza.careagapeseniorhomes.ui.components.UiState

@Composable
fun HolidaysScreen(nav: NavHostController, vm: HolidaysViewModel = viewModel()) {
    val state by vm.holidays.collectAsState()
    var editing by remember { mutableStateOf<Holiday?>(null) }
    var showEditor by remember { mutableStateOf(false) }
    // Keyed on Unit, so this loads once when the screen enters composition, not on each
    // recomposition; returning from the editor relies on the explicit refresh in its callback
    // instead.
    LaunchedEffect(Unit) { vm.refresh() }
    // The early return draws only the editor, with no list scaffold behind it; the callback resets
    // editing to null so a later add button press opens a blank holiday.
    if (showEditor) {
        HolidayEditor(vm, editing) {
            showEditor = false
            editing = null
            vm.refresh()
        }
        return
    }
    AppScaffold(
        title = "Holidays",
        onBack = { nav.popBackStack() },
        floatingActionButton = {
            BrandFab(onClick = {
                editing = null
                showEditor = true
            }) {
                Icon(Icons.Default.Add, null)
            }
        },
    ) { modifier ->
        Column(modifier.fillMaxSize()) {
            when (val s = state) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(s.message) { vm.refresh() }
                is UiState.Ready ->
                    if (s.data.isEmpty()) {
                        EmptyBox("No holidays configured.")
                    } else {
                        LazyColumn {
                            // Keying by holidayId keeps row identity stable across refreshes;
                            // Compose requires these keys to be unique within the list.
                            items(s.data, key = { it.holidayId }) { h ->
                                CardListItem(
                                    title = h.description ?: "Holiday",
                                    subtitle = DateFmt.display(h.holidayDate),
                                    leadingIcon = Icons.Default.Place,
                                    onClick = {
                                        editing = h
                                        showEditor = true
                                    },
                                )
                            }
                        }
                    }
            }
        }
    }
}

@Composable
private fun HolidayEditor(vm: HolidaysViewModel, existing: Holiday?, onBack: () -> Unit) {
    // The draft is remembered without a key, so it is seeded only once per opening; the editor
    // leaves composition when closed, so each opening starts again from existing or a default
    // Holiday.
    var h by remember { mutableStateOf(existing ?: Holiday()) }
    val saving by vm.saving.collectAsState()
    val message by vm.message.collectAsState()
    AppScaffold(
        title = if (existing == null) "New holiday" else "Edit holiday",
        onBack = onBack,
    ) { modifier ->
        Column(
            modifier.fillMaxSize()
                .verticalScroll(rememberScrollState()),
        ) {
            // Any message other than exactly "Saved." is styled as an error.
            MessageBanner(message, isError = message != "Saved.")
            FormTextField("Description", h.description.orEmpty()) { h = h.copy(description = it) }
            FormDateField("Date", h.holidayDate.orEmpty()) { h = h.copy(holidayDate = it) }
            // The current draft is sent, not existing, so unsaved field edits are included in the
            // save.
            SaveBar(saving, onSave = { vm.save(h, onBack) })
            // Delete appears only for an existing holiday with a positive id; a new draft never
            // offers it.
            if (existing != null && existing.holidayId > 0) {
                TextButton(onClick = { vm.delete(existing.holidayId, onBack) }) { Text("Delete") }
            }
        }
    }
}
