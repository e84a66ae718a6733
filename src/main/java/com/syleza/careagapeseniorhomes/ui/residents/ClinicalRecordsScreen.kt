/*
 * Shows one resident's clinical records filtered by kind, and lets the user add or edit a record.
 * ClinicalRecordsScreen collects the view model's records state and shows a loading, error, empty
 * or list view beneath a row of kind chips. Tapping the add button or a row sets local `editing`
 * and `showEditor` state, which swaps the whole screen for ClinicalRecordEditor. The editor fills
 * its fields from the chosen record, watches the view model's `saving` and `message` flows, and
 * calls `save`. Closing the editor clears the local state and refreshes the list, and both views
 * share one view model, so the kind chosen on the list also applies to saves.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.ClinicalKindCatalog
import com.syleza.careagapeseniorhomes.data.model.ClinicalResidentRecord
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.BrandFab
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.FormDateField
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SaveBar
import com.syleza.careagapeseniorhomes.ui.components.UiState
import java.util.Locale

/**
 * `editing` holds the record being edited, or null for a new one, and `showEditor` decides whether
 * the editor or the list is shown.
 */
@Composable
fun ClinicalRecordsScreen(
    nav: NavHostController,
    residentId: Int,
    initialKind: String,
    vm: ClinicalRecordsViewModel =
        viewModel(factory = ClinicalRecordsViewModel.factory(residentId)),
) {
    val records = vm.records.collectAsState()
    val editing = remember { mutableStateOf<ClinicalResidentRecord?>(null) }
    val showEditor = remember { mutableStateOf(false) }
    // The `Unit` key makes this run only when the screen first enters composition, so later chip
    // taps are not reset to `initialKind` on recomposition or when the editor closes.
    LaunchedEffect(Unit) { vm.selectKind(initialKind) }
    // If `currentKind` matches no catalog entry, the first entry's title and field labels are used
    // for display.
    val kindSpec = ClinicalKindCatalog.entries.firstOrNull { it.kind == vm.currentKind } ?: ClinicalKindCatalog.entries.first()

    // While open, the editor replaces the list screen.
    if (showEditor.value) {
        // The editor gets the current kind's labels, and `record` is null when it was opened from
        // the add button.
        ClinicalRecordEditor(
            vm = vm,
            kindTitle = kindSpec.title,
            field1 = kindSpec.field1,
            field2 = kindSpec.field2,
            record = editing.value,
            onBack = {
                showEditor.value = false
                editing.value = null
                vm.refresh()
            },
        )
        // Returning early keeps the list scaffold out of composition while the editor is open.
        return
    }

    AppScaffold(
        title = "Clinical records",
        onBack = { nav.popBackStack() },
        fab = {
            BrandFab(onClick = {
                editing.value = null
                showEditor.value = true
            }) {
                Icon(Icons.Default.Add, contentDescription = null)
            }
        },
    ) { modifier ->
        Column(modifier.fillMaxSize()) {
            // The chips scroll sideways, so any number of catalog kinds fits on narrow screens.
            Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp)) {
                ClinicalKindCatalog.entries.forEach { entry ->
                    FilterChip(
                        selected = vm.currentKind == entry.kind,
                        onClick = { vm.selectKind(entry.kind) },
                        label = { Text(entry.title) },
                        modifier = Modifier.padding(horizontal = 3.dp),
                    )
                }
            }
            // Each records state from the view model gets its own view, and the error view's retry
            // reloads through `refresh`.
            when (val state = records.value) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(state.message) { vm.refresh() }
                is UiState.Ready -> {
                    if (state.data.isEmpty()) {
                        // The kind title is lowercased with `Locale.ROOT`, so the text does not
                        // change with the device language.
                        EmptyBox("No ${kindSpec.title.lowercase(Locale.ROOT)} records.")
                    } else {
                        LazyColumn {
                            // Keying rows by `id` keeps each row's identity across refreshes, and
                            // Compose requires these keys to be unique within the list.
                            items(state.data, key = { it.id }) { record ->
                                Column(
                                    Modifier
                                        .fillMaxWidth()
                                        .clickable {
                                            /**
                                             * Setting the record before showing the editor means
                                             * the editor's fields start from this record's values.
                                             */
                                            editing.value = record
                                            showEditor.value = true
                                        }
                                        .padding(horizontal = 16.dp, vertical = 8.dp),
                                ) {
                                    Text(record.title.orEmpty())
                                    Text(record.date.orEmpty())
                                    // Null values show as empty text after the kind's field label.
                                    Text("${kindSpec.field1}: ${record.value1.orEmpty()}")
                                    Text("${kindSpec.field2}: ${record.value2.orEmpty()}")
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun ClinicalRecordEditor(
    vm: ClinicalRecordsViewModel,
    kindTitle: String,
    field1: String,
    field2: String,
    record: ClinicalResidentRecord?,
    onBack: () -> Unit,
) {
    // `remember` without keys fills each field only once, when the editor enters composition.
    // Since the editor leaves composition when closed, each opening starts from the chosen record,
    // or from empty fields for a new one.
    val title = remember { mutableStateOf(record?.title.orEmpty()) }
    val detail = remember { mutableStateOf(record?.detail.orEmpty()) }
    val date = remember { mutableStateOf(record?.date.orEmpty()) }
    val v1 = remember { mutableStateOf(record?.value1.orEmpty()) }
    val v2 = remember { mutableStateOf(record?.value2.orEmpty()) }
    val saving = vm.saving.collectAsState()
    val message = vm.message.collectAsState()
    AppScaffold(
        title = if (record == null) "New $kindTitle" else "Edit $kindTitle",
        onBack = onBack,
    ) { modifier ->
        Column(modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            // Any message other than exactly "Saved." is shown in error style.
            MessageBanner(message.value, error = message.value != "Saved.")
            FormTextField("Title", title.value, { title.value = it })
            FormDateField("Date", date.value, { date.value = it })
            FormTextField(field1, v1.value, { v1.value = it })
            FormTextField(field2, v2.value, { v2.value = it })
            FormTextField("Details", detail.value, { detail.value = it }, multiline = true)
            SaveBar(saving.value, {
                // The current record's id is sent, or 0 when it is new. `onBack` is handed to
                // `save`, so the view model decides when the editor closes.
                vm.save(record?.id ?: 0, title.value, detail.value, date.value, v1.value, v2.value, onBack)
            })
        }
    }
}
