/*
 * Provides the shared frames for personnel statement screens: a list that can swap itself for an
 * editor, and the editor's layout. StatementListScreen keeps the record being edited in remembered
 * state. While its editor is open, it renders only the caller's editor instead of the list;
 * closing the editor clears that state and refreshes. StatementEditor reads the saving flag and
 * message from the form view model and lays out a banner, the caller's fields, a save bar and an
 * optional Delete.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.BrandFab
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SaveBar
import com.syleza.careagapeseniorhomes.ui.components.UiState

/**
 * A list of statements (health screenings, criminal-record statements): each [row] opens its
 * PDF; with [canEdit] there is an Add button and an Edit link under each row, which open [editor]
 * in place of the list.
 */
@Composable
internal fun <T> StatementListScreen(
    title: String,
    nav: NavHostController,
    model: PersonnelFormViewModel,
    state: UiState<List<T>>,
    canEdit: Boolean,
    refresh: () -> Unit,
    row: @Composable LazyItemScope.(List<T>, Int) -> Unit,
    footer: LazyListScope.() -> Unit = {},
    editor: @Composable (T?, () -> Unit) -> Unit,
) {
    // A null value means a new record while the editor is shown. The separate showEditor flag is
    // needed because null also means nothing is being edited.
    var editing by remember { mutableStateOf<T?>(null) }
    var showEditor by remember { mutableStateOf(false) }
    // Clearing the model's message keeps a banner from a previous save or error out of the newly
    // opened editor.
    val open = { item: T? -> editing = item; model.message.value = null; showEditor = true }
    // The early return skips the list scaffold entirely, so the editor replaces the whole screen
    // rather than overlaying it.
    if (showEditor) {
        // This close lambda is the editor's onBack. It hides the editor, drops the edited item and
        // refreshes so saved or deleted rows appear.
        editor(editing) { showEditor = false; editing = null; refresh() }
        return
    }
    // The Add button is only present with canEdit and opens the editor with no record.
    AppScaffold(title, { nav.popBackStack() }, fab = { if (canEdit) BrandFab({ open(null) }) { Icon(Icons.Default.Add, "Add") } }) { modifier ->
        Column(modifier.fillMaxSize()) {
            when (state) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(state.message, refresh)
                is UiState.Ready -> if (state.data.isEmpty()) EmptyBox("No records yet.")
                else LazyColumn {
                    // row receives the whole list and the index, not just the item, and each row
                    // gets an Edit link under it only with canEdit.
                    items(state.data.size) { i ->
                        row(state.data, i)
                        if (canEdit) TextButton({ open(state.data[i]) }) { Text("Edit") }
                    }
                    // The footer comes after all rows, so it only appears when the list is
                    // non-empty; an empty list shows the empty box instead.
                    footer()
                }
            }
        }
    }
}

/** Editor frame: message, the [fields], Save, and Delete for a stored record. */
@Composable
internal fun StatementEditor(
    title: String,
    model: PersonnelFormViewModel,
    onBack: () -> Unit,
    onSave: () -> Unit,
    onDelete: (() -> Unit)?,
    fields: @Composable ColumnScope.() -> Unit,
) {
    val saving by model.saving.collectAsState()
    val message by model.message.collectAsState()
    AppScaffold(title, onBack) { modifier ->
        Column(modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            // The banner's second argument is true for any non-null message other than exactly
            // "Saved.".
            MessageBanner(message, message != "Saved.")
            fields()
            SaveBar(saving, onSave)
            // Delete shows only when the caller passes a non-null onDelete, which it does for
            // stored records.
            if (onDelete != null) TextButton(onDelete) { Text("Delete") }
        }
    }
}
