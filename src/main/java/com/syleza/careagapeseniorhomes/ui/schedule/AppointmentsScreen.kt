/*
 * Shows a searchable list of resident appointments and swaps in an editor for creating, changing
 * or deleting one. AppointmentsScreen collects the view model's appointment state and filters
 * Ready data by a today-only switch and a case-insensitive name query. It opens AppointmentEditor
 * when the add button or a card is tapped. The editor edits a working copy, maps dropdown labels
 * back to ids using the model's resident and specialist lists, and passes either the copy to
 * model.save or the id to model.delete. Each call also gets the callback that closes the editor
 * and reloads the list.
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
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.data.model.FacilityResidentAppointment
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.BrandFab
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.FormDateField
import com.syleza.careagapeseniorhomes.ui.components.FormDropdown
import com.syleza.careagapeseniorhomes.ui.components.FormSwitch
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SaveBar
import com.syleza.careagapeseniorhomes.ui.components.SearchField
import com.syleza.careagapeseniorhomes.ui.components.UiState

// ─────────────────────────────────────────────────────────────────────────────
// Appointments
// ─────────────────────────────────────────────────────────────────────────────

@Composable
fun AppointmentsScreen(
    controller: NavHostController,
    model: AppointmentsViewModel = viewModel()
) {
    val state by model.appointments.collectAsState()
    // A null target means the editor creates a new appointment; otherwise it edits the selected
    // one.
    var editing by remember { mutableStateOf<FacilityResidentAppointment?>(null) }
    var showEditor by remember { mutableStateOf(false) }
    var todayOnly by remember { mutableStateOf(false) }
    var query by remember { mutableStateOf("") }

    // Keyed on Unit, so it runs once when the screen enters composition. It sits before the early
    // return below, so it stays in composition and does not rerun when the editor opens or closes.
    LaunchedEffect(Unit) { model.refresh(); model.loadPickers() }

    if (showEditor) {
        // The editor replaces the whole screen instead of navigating. Closing it clears the target
        // and calls refresh, so saved or deleted changes show in the list.
        AppointmentEditor(model, editing) { showEditor = false; editing = null; model.refresh() }
        return
    }

    AppScaffold(
        title = "Appointments",
        onBack = { controller.popBackStack() },
        fab = {
            BrandFab(onClick = { editing = null; showEditor = true }) {
                Icon(Icons.Default.Add, null, tint = Color.White)
            }
        }
    ) { p ->
        Column(p.fillMaxSize()) {
            SearchField(query, { query = it }, "Search appointments")
            FormSwitch("Show appointments today", todayOnly) { todayOnly = it }
            when (val s = state) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error   -> ErrorBox(s.message) { model.refresh() }
                is UiState.Ready   -> {
                    // The resident name falls back to facilityResident's display name, then to an
                    // empty string. Matching ignores case, so the query "smi" matches "Smith". A
                    // blank query keeps every appointment.
                    val filtered = s.data.filter { a ->
                        (if (todayOnly) a.isToday else true) &&
                            (query.isBlank() ||
                                (a.residentName ?: a.facilityResident?.displayName ?: "")
                                    .contains(query, true) ||
                                (a.specialist ?: "").contains(query, true))
                    }
                    if (filtered.isEmpty()) EmptyBox(if (todayOnly) "No appointments today." else "No appointments.")
                    else LazyColumn {
                        // The appointment id is the item key, so ids must be unique within the
                        // filtered list.
                        items(filtered, key = { it.facilityResidentAppointmentId }) { a ->
                            CardListItem(
                                title = a.residentName ?: a.facilityResident?.displayName ?: "Appointment",
                                subtitle = "${DateFmt.display(a.appointmentDate)} ${
                                    a.strAppointmentTime ?: DateFmt.timeSpanDisplay(a.appointmentTime)
                                }  •  ${a.specialist ?: a.genericPersonnel?.displayName ?: ""}",
                                icon = Icons.Default.DateRange,
                                onClick = { editing = a; showEditor = true }
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun AppointmentEditor(
    model: AppointmentsViewModel,
    appointment: FacilityResidentAppointment?,
    onBack: () -> Unit
) {
    // Not keyed on the argument, so the working copy is built once per editor opening. A new
    // appointment starts from the model's default values.
    var a by remember { mutableStateOf(appointment ?: FacilityResidentAppointment()) }
    val residents by model.residents.collectAsState()
    val specialists by model.specialists.collectAsState()
    val saving by model.saving.collectAsState()
    val message by model.message.collectAsState()

    // The dropdowns show names while the appointment stores ids, so the selected labels are kept
    // in separate state, seeded from the existing appointment.
    var residentLabel by remember {
        mutableStateOf(appointment?.residentName ?: appointment?.facilityResident?.displayName ?: "")
    }
    var specialistLabel by remember {
        mutableStateOf(appointment?.specialist ?: appointment?.genericPersonnel?.displayName ?: "")
    }

    AppScaffold(if (appointment == null) "New appointment" else "Edit appointment", onBack) { p ->
        Column(p.fillMaxSize().verticalScroll(rememberScrollState())) {
            // Any message other than exactly "Saved." is shown as an error.
            MessageBanner(message, isError = message != "Saved.")
            FormDropdown("Resident", residents.map { it.second }, residentLabel) { picked ->
                residentLabel = picked
                // Residents are id-to-label pairs. A label with no match sets the id to 0, and
                // duplicate labels resolve to the first pair.
                a = a.copy(facilityResidentId = residents.firstOrNull { it.second == picked }?.first ?: 0)
            }
            FormDropdown("Specialist", specialists.map { it.displayName }, specialistLabel) { picked ->
                specialistLabel = picked
                // Same lookup as for residents, by display name; no match gives id 0.
                a = a.copy(genericPersonnelId = specialists.firstOrNull { it.displayName == picked }?.genericPersonnelId ?: 0)
            }
            FormDateField("Date", a.appointmentDate ?: "") { a = a.copy(appointmentDate = it) }
            // The time text is stored exactly as typed, with no parsing.
            FormTextField("Time (e.g. 2:30 PM)", a.appointmentTime ?: "") { a = a.copy(appointmentTime = it) }
            FormTextField("Remarks", a.updateRemarks ?: "", { a = a.copy(updateRemarks = it) }, multiline = true)
            SaveBar(saving, onSave = { model.save(a, onBack) })
            // Delete is offered only for an existing appointment whose id is positive.
            if (appointment != null && appointment.facilityResidentAppointmentId > 0) {
                TextButton(onClick = { model.delete(appointment.facilityResidentAppointmentId, onBack) }) {
                    Text("Delete")
                }
            }
        }
    }
}
