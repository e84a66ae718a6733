/*
 * Shows a resident's progress notes and swaps in place between a list and an editor form, with
 * both composables sharing one ResidentProgressNotesViewModel. The list screen loads notes and
 * pretexts once, then draws the editor instead of its scaffold whenever the isNew flag or an
 * editing note is set. The editor seeds its fields from the note it is given and keeps the
 * category label and pretext id in step. It hands save or delete to the view model, passing its
 * onBack as the callback. Coming back from the editor reloads the notes, unless the screen was
 * opened straight into Add mode.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.data.model.ProgressNote
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.BrandFab
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.FormDropdown
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SaveBar
import com.syleza.careagapeseniorhomes.ui.components.UiState

/** Lists a resident's progress notes, with add/edit through [ProgressNoteEditor]
 *  and a toolbar action that opens the download route. When [startNew] is set the
 *  screen opens straight into the Add form and leaving it pops the back stack. */
@Composable
fun ResidentProgressNotesScreen(
    nav: NavHostController,
    residentId: Int,
    startNew: Boolean = false,
    vm: ResidentProgressNotesViewModel = viewModel(factory = ResidentProgressNotesViewModel.factory(residentId)),
) {
    // The notes UiState drives the loading, error, empty and list branches below.
    val notes by vm.notes.collectAsState()
    var editing by remember { mutableStateOf<ProgressNote?>(null) }
    // Seeding isNew from startNew means a screen opened for Add shows the form on its first
    // composition.
    var isNew by remember { mutableStateOf(startNew) }

    // Called before the early returns, so the effect stays in composition while the editor is
    // shown and is not relaunched on coming back to the list.
    LaunchedEffect(Unit) { vm.refresh(); vm.loadPretexts() }

    if (isNew) {
        ProgressNoteEditor(vm, null, onBack = {
            if (startNew) {
                nav.popBackStack()
            } else {
                // Refreshing here makes a note saved in the editor appear in the list.
                isNew = false; vm.refresh()
            }
        })
        // Returning skips the scaffold, so only the editor is drawn.
        return
    }
    // Copying the delegated state into a local val lets the null check smart-cast it.
    val cur = editing
    if (cur != null) {
        // Clearing editing brings back the list, and the refresh picks up any save or delete.
        ProgressNoteEditor(vm, cur, onBack = { editing = null; vm.refresh() })
        return
    }

    AppScaffold(
        title = "Progress notes",
        onBack = { nav.popBackStack() },
        actions = {
            IconButton(onClick = { nav.navigate(Routes.residentProgressNotesDownload(residentId)) }) {
                Icon(Icons.Default.Download, contentDescription = "Download PDF")
            }
        },
        fab = {
            BrandFab(onClick = { isNew = true }) {
                Icon(Icons.Default.Add, contentDescription = "Add note")
            }
        },
    ) { modifier ->
        Column(modifier = modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            when (val s = notes) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(s.message) { vm.refresh() }
                is UiState.Ready -> if (s.data.isEmpty()) EmptyBox("No notes yet.") else LazyColumn {
                    // Keying items by note id keeps each row's identity stable across refreshes.
                    items(s.data, key = { it.facilityResidentProgressNoteId }) { n ->
                        CardListItem(
                            title = n.categoryName ?: "Note",
                            subtitle = "${DateFmt.display(n.progressNoteDate)}  •  ${n.enteredBy.orEmpty()}\n" +
                                "${(n.description ?: "").take(120)}",
                            leadingIcon = Icons.AutoMirrored.Filled.List,
                            onClick = { editing = n },
                        )
                    }
                }
            }
        }
    }
}

/** Create/edit a progress note. `existing == null` is the Add form. Choosing a
 *  pre-text in the Category dropdown clears the body, and typing a body clears the
 *  chosen pre-text. Existing notes also get a delete button. */
@Composable
fun ProgressNoteEditor(vm: ResidentProgressNotesViewModel, existing: ProgressNote?, onBack: () -> Unit) {
    val pretexts by vm.pretexts.collectAsState()
    var text by remember { mutableStateOf(existing?.description ?: "") }
    var pretextId by remember { mutableStateOf(existing?.facilityResidentProgressNotePretextId) }
    var category by remember {
        // On first composition pretexts may still be empty, so the label falls back to the note's
        // own preText, then to "".
        mutableStateOf(pretexts.firstOrNull { it.facilityResidentProgressNotePretextId == existing?.facilityResidentProgressNotePretextId }?.preText ?: existing?.preText ?: "")
    }
    val saving by vm.saving.collectAsState()
    val message by vm.message.collectAsState()
    // The leading "" gives the dropdown an empty choice that clears the selection.
    val categories = listOf("") + pretexts.mapNotNull { it.preText }

    // Resolve the pre-text label for an edited note once the pretext list arrives.
    LaunchedEffect(pretexts) {
        // This only fills a blank label, so a label the user picked or the fallback preText is not
        // overwritten when the list arrives.
        if (category.isBlank() && existing?.facilityResidentProgressNotePretextId != null) {
            category = pretexts.firstOrNull { it.facilityResidentProgressNotePretextId == existing.facilityResidentProgressNotePretextId }?.preText ?: ""
        }
    }

    AppScaffold(title = if (existing == null) "Add progress note" else "Edit progress note", onBack = onBack) { modifier ->
        Column(modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            // Every message except the exact text "Saved." is shown as an error.
            MessageBanner(message, isError = message != "Saved.")
            FormDropdown(
                label = "Category / Pre-text (optional)",
                options = categories, value = category,
                onValueChange = { label ->
                    category = label
                    if (label.isBlank()) {
                        pretextId = null
                    } else {
                        // Choosing a pre-text starts with an empty body.
                        text = ""
                        // The id is looked up by label, so if two pretexts share a label the first
                        // one's id is used; a label with no match leaves it null.
                        pretextId = pretexts.firstOrNull { it.preText == label }?.facilityResidentProgressNotePretextId
                    }
                },
            )
            FormTextField("Note", text, onValueChange = {
                text = it
                // A typed body clears the pre-text selection.
                if (it.isNotBlank()) { category = ""; pretextId = null }
            }, multiline = true)
            // A new note is passed id 0, and onBack is handed to the view model as the completion
            // callback.
            SaveBar(saving, onSave = { vm.save(existing?.facilityResidentProgressNoteId ?: 0, text, pretextId, onBack) })
            // Delete is offered only for an existing note with a positive id.
            if (existing != null && existing.facilityResidentProgressNoteId > 0) {
                TextButton(onClick = { vm.delete(existing.facilityResidentProgressNoteId, onBack) }) { Text("Delete note") }
            }
        }
    }
}
