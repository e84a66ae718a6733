/*
 * Lists the caregiver's leave requests from OffDaysViewModel and lets them add, edit or delete
 * one. OffDaysScreen collects the view model's items and message flows, refreshes once on entry,
 * and replaces its whole content with OffDayEditor while showEditor is true. Closing the editor
 * clears editing and reloads the list. Tapping an editable row opens an action dialog that leads
 * to either the editor or a delete confirmation, while tapping a read-only row writes an
 * explanation into the shared message flow. The editor keeps its own form state, copies it onto
 * the existing record or a new default one, and passes the result to save together with onBack.
 */
package com.syleza.careagapeseniorhomes.ui.caregiver

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.compose.runtime.collectAsState
import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnelLeave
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

/**
 * My Off Days — the caregiver's own leave requests with add, edit (only when
 * canEdit) and delete.
 */
@Composable
fun OffDaysScreen(nav: NavHostController, vm: OffDaysViewModel = viewModel()) {
    val state by vm.items.collectAsState()
    val message by vm.message.collectAsState()
    // editing holds the record opened in the editor; null means the editor starts a new request.
    var editing by remember { mutableStateOf<FacilityPersonnelLeave?>(null) }
    var showEditor by remember { mutableStateOf(false) }
    // actionLeave and confirmDelete each drive a dialog that shows while the value is non-null and
    // is cleared when the dialog closes.
    var actionLeave by remember { mutableStateOf<FacilityPersonnelLeave?>(null) }
    var confirmDelete by remember { mutableStateOf<FacilityPersonnelLeave?>(null) }

    // Keyed on Unit, this runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { vm.refresh() }

    // The early return keeps the scaffold and dialogs out of composition while the editor is open.
    // Its back callback resets both flags and reloads, so changes made in the editor show up in
    // the list.
    if (showEditor) {
        OffDayEditor(vm, editing) {
            showEditor = false
            editing = null
            vm.refresh()
        }
        return
    }

    // Edit is reachable only through this dialog, which opens only for rows whose canEdit is true.
    actionLeave?.let { leave ->
        AlertDialog(
            onDismissRequest = { actionLeave = null },
            title = { Text("Off-day request") },
            text = { Text("${DateFmt.display(leave.dateFrom)} — ${DateFmt.display(leave.dateTo)}") },
            confirmButton = {
                TextButton(onClick = { actionLeave = null; editing = leave; showEditor = true }) { Text("Edit") }
            },
            dismissButton = {
                TextButton(onClick = { actionLeave = null; confirmDelete = leave }) { Text("Delete") }
            },
        )
    }

    // Unlike in the editor, no callback is passed to delete here, so this screen does not trigger
    // a refresh itself.
    confirmDelete?.let { leave ->
        AlertDialog(
            onDismissRequest = { confirmDelete = null },
            title = { Text("Delete off-day request") },
            text = { Text("Are you sure you want to delete this off-day request?") },
            confirmButton = { TextButton(onClick = { vm.delete(leave.id); confirmDelete = null }) { Text("Delete") } },
            dismissButton = { TextButton(onClick = { confirmDelete = null }) { Text("Cancel") } },
        )
    }

    // The FAB clears editing before opening the editor, so the form starts empty instead of
    // holding the last edited record.
    AppScaffold(
        title = "My Off Days",
        onBack = { nav.popBackStack() },
        fab = {
            BrandFab({ editing = null; showEditor = true }) {
                Icon(Icons.Default.Add, contentDescription = "Add request")
            }
        },
    ) { pad ->
        Column(modifier = pad.fillMaxSize()) {
            // Any message other than exactly "Saved." or "Deleted." is styled as an error,
            // including the read-only notice set below.
            MessageBanner(message, isError = message != "Saved." && message != "Deleted.")
            when (val s = state) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(s.message) { vm.refresh() }
                is UiState.Ready -> {
                    if (s.data.isEmpty()) {
                        EmptyBox("No off-day requests yet.")
                    } else {
                        LazyColumn {
                            // Keying by id keeps row identity across refreshes, and ids must be
                            // unique because LazyColumn rejects duplicate keys.
                            items(s.data, key = { it.id }) { leave ->
                                CardListItem(
                                    title = "${DateFmt.display(leave.dateFrom)} — ${DateFmt.display(leave.dateTo)}",
                                    subtitle = leave.remarks,
                                    icon = Icons.Default.DateRange,
                                    status = leave.status,
                                    onClick = {
                                        if (leave.canEdit) {
                                            // For a status of Approved, the read-only branch sets
                                            // the banner to "Approved requests are read-only."
                                            actionLeave = leave
                                        } else {
                                            // Read-only — show why instead of doing nothing.
                                            vm.message.value = "${leave.status} requests are read-only."
                                        }
                                    },
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * A full-screen form for one request. Field state is local, and saving, deleting and messages go
 * through the shared view model.
 */
@Composable
private fun OffDayEditor(vm: OffDaysViewModel, existing: FacilityPersonnelLeave?, onBack: () -> Unit) {
    // The fields are seeded from existing only on first composition; a new request starts with
    // empty strings.
    var dateFrom by remember { mutableStateOf(existing?.dateFrom ?: "") }
    var dateTo by remember { mutableStateOf(existing?.dateTo ?: "") }
    var remarks by remember { mutableStateOf(existing?.remarks ?: "") }
    var confirmDelete by remember { mutableStateOf(false) }
    val saving by vm.saving.collectAsState()
    val message by vm.message.collectAsState()

    // A positive id is required, so a record not yet stored cannot be deleted. This delete passes
    // onBack, unlike the list's delete.
    if (confirmDelete && existing != null && existing.id > 0) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = { Text("Delete off-day request") },
            text = { Text("Remove this off-day request?") },
            confirmButton = { TextButton(onClick = { confirmDelete = false; vm.delete(existing.id, onBack) }) { Text("Delete") } },
            dismissButton = { TextButton(onClick = { confirmDelete = false }) { Text("Cancel") } },
        )
    }

    // A null existing gives the title "Request off day"; any record gives "Edit request".
    AppScaffold(title = if (existing == null) "Request off day" else "Edit request", onBack = onBack) { pad ->
        Column(modifier = pad.fillMaxSize().verticalScroll(rememberScrollState())) {
            MessageBanner(message, isError = message != "Saved." && message != "Deleted.")
            FormDateField("Start date", dateFrom, onChange = { dateFrom = it })
            FormDateField("End date", dateTo, onChange = { dateTo = it })
            FormTextField("Remarks", remarks, onChange = { remarks = it }, multiline = true)
            // SaveBar receives the view model's saving flag so it can reflect a save in progress.
            SaveBar(saving, onSave = {
                // Keep the existing record's id and flags; only the form
                // fields are replaced.
                val base = existing ?: FacilityPersonnelLeave()
                vm.save(base.copy(dateFrom = dateFrom, dateTo = dateTo, remarks = remarks), onBack)
            })
            // The delete button appears only for stored records that are still editable, which
            // matches the dialog's id check plus canEdit.
            if (existing != null && existing.id > 0 && existing.canEdit) {
                TextButton(onClick = { confirmDelete = true }) { Text("Delete request", color = MaterialTheme.colorScheme.error) }
            }
        }
    }
}
