/*
 * Shows the facility's events as a list and lets staff add, edit and delete them. Rows are
 * filtered locally by a search text and a today-only switch. Tapping a row or the add button swaps
 * the whole screen for an editor in place, without navigating. The editor edits a local copy and
 * saves or deletes through the view model. The view model then calls onBack, which closes the
 * editor and reloads the list.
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.data.model.FacilityEvent
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.BrandFab
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.FormDateField
import com.syleza.careagapeseniorhomes.ui.components.FormSwitch
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SaveBar
import com.syleza.careagapeseniorhomes.ui.components.SearchField
import com.syleza.careagapeseniorhomes.ui.components.UiState

@Composable
fun EventsScreen(nav: NavHostController, vm: EventsViewModel = viewModel()) {
    // Drives the Loading, Error and Ready branches below. The data is only replaced when refresh
    // runs.
    val state by vm.events.collectAsState()
    // When showEditor is true, a null value here means the editor creates a new event.
    var editing by remember { mutableStateOf<FacilityEvent?>(null) }
    var showEditor by remember { mutableStateOf(false) }
    var query by remember { mutableStateOf("") }
    var todayOnly by remember { mutableStateOf(false) }

    // Keyed on Unit, so this runs once. The early return below doesn't remove it, so onBack calls
    // refresh itself.
    LaunchedEffect(Unit) { vm.refresh() }

    // Returning early leaves only the editor in composition, so the list and its search state
    // aren't drawn.
    if (showEditor) {
        EventEditor(vm, editing, onBack = { showEditor = false; editing = null; vm.refresh() })
        return
    }

    AppScaffold(title = "Events", onBack = nav::popBackStack,
        fab = { BrandFab({ editing = null; showEditor = true }) { Icon(Icons.Default.Add, contentDescription = null) } }) { p ->
        Column(modifier = p.fillMaxSize()) {
            SearchField(query, { query = it }, "Search events")
            FormSwitch("Show events today", todayOnly, { todayOnly = it })
            when (val s = state) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(s.message, { vm.refresh() })
                is UiState.Ready -> {
                    // An event passes only if both tests hold. For example, query "bingo" keeps
                    // title "Friday Bingo", a blank query keeps every title, and an off switch
                    // keeps every date.
                    val list = s.data.filter {
                        (!todayOnly || it.isToday) &&
                            (query.isBlank() || it.title.contains(query, ignoreCase = true))
                    }
                    // The empty text depends only on the switch, so a search with no match also
                    // reads "No events scheduled."
                    if (list.isEmpty()) EmptyBox(if (todayOnly) "No events today." else "No events scheduled.")
                    else LazyColumn {
                        // Lazy list keys must be unique, so each facilityEventId can appear only
                        // once in the data.
                        items(list, key = { it.facilityEventId }) { ev ->
                            CardListItem(ev.title,
                                "${DateFmt.display(ev.eventDate ?: ev.start)}${if (ev.isAllDay) "  •  All day" else ""}",
                                Icons.Default.DateRange) { editing = ev; showEditor = true }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun EventEditor(vm: EventsViewModel, existing: FacilityEvent?, onBack: () -> Unit) {
    // remember has no key, so the copy is taken only when the editor enters composition. Each open
    // starts from the tapped event or a blank one.
    var e by remember { mutableStateOf(existing ?: FacilityEvent()) }
    val saving by vm.saving.collectAsState()
    val message by vm.message.collectAsState()

    AppScaffold(title = if (existing == null) "New event" else "Edit event", onBack = onBack) { p ->
        Column(modifier = p.fillMaxSize().verticalScroll(rememberScrollState())) {
            // Any message other than exactly "Saved." is styled as an error.
            MessageBanner(message, isError = message != "Saved.")
            FormTextField("Subject", e.subject ?: "") { e = e.copy(subject = it) }
            FormTextField("Description", e.description ?: "", { e = e.copy(description = it) }, multiline = true)
            // Each date edit writes both paired fields so they stay equal; the end date below does
            // the same.
            FormDateField("Date", e.eventDate ?: e.start ?: "") { e = e.copy(eventDate = it, start = it) }
            FormDateField("End date", e.eventDateTo ?: e.end ?: "") { e = e.copy(eventDateTo = it, end = it) }
            FormSwitch("All day", e.isAllDay) { e = e.copy(isAllDay = it) }
            SaveBar(saving, { vm.save(e, onBack) })
            // Delete appears only for an existing event whose id is above zero.
            if (existing != null && existing.facilityEventId > 0) {
                TextButton(onClick = { vm.delete(existing.facilityEventId, onBack) }) {
                    Text("Delete event", color = MaterialTheme.colorScheme.error)
                }
            }
        }
    }
}
