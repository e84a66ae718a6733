/*
 * Shows the saved records of one kind for a resident, and can swap in an editor for a chosen
 * record or a new one. LicRecordScreen holds editingId. When it is null the screen shows the list.
 * When it is set, the screen shows LicRecordEditor, whose onBack clears editingId and refreshes
 * the list. The editor builds its inputs from LicFormSchema and keeps their values in two state
 * maps keyed by field key. It resets those maps when the id changes, asks the view model for the
 * record, and fills the maps once through hydrateFromEntity. Save and archive go through the view
 * model, with onBack as the completion callback.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.List
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.core.DateFmt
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
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.google.gson.JsonObject

@Composable
fun LicRecordScreen(
    nav: NavHostController,
    residentId: Int,
    kind: String,
    vm: LicRecordViewModel = viewModel(factory = LicRecordViewModel.factory(residentId, kind)),
) {
    // Null shows the list, 0 opens a blank create form, and any other value is the id of the row
    // being edited.
    var editingId by remember { mutableStateOf<Int?>(null) }
    val rows by vm.rows.collectAsState()
    /** Kind slug → display label. */
    val moduleLabel = LicFormSchema.title(kind)

    // Keyed on Unit, so the list loads once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { vm.refresh() }

    // The editor replaces the whole list scaffold, so the early return keeps the list from also
    // being composed.
    if (editingId != null) {
        LicRecordEditor(
            vm = vm,
            kind = kind,
            id = editingId!!,
            title = "${if (editingId == 0) "New" else "Edit"} $moduleLabel",
            onBack = { editingId = null; vm.refresh() },
        )
        return
    }

    AppScaffold(
        title = moduleLabel,
        onBack = { nav.popBackStack() },
        fab = {
            BrandFab(onClick = { editingId = 0 }) {
                Icon(Icons.Default.Add, contentDescription = null)
            }
        },
    ) { mod ->
        Column(mod.fillMaxSize()) {
            when (val s = rows) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(s.message, onRetry = { vm.refresh() })
                is UiState.Ready -> {
                    if (s.data.isEmpty()) {
                        EmptyBox("No saved $moduleLabel forms yet.")
                    } else {
                        LazyColumn {
                            // Rows are keyed by id so each card keeps its identity when the list
                            // reloads. The subtitle drops a blank date and cuts detail to 80
                            // characters. For example, a date plus detail gives "date  •  detail",
                            // while a row with only detail shows the detail alone.
                            items(s.data, key = { it.id }) { row ->
                                val sub =
                                    listOfNotNull(
                                        DateFmt.display(row.date).ifBlank { null },
                                        row.detail?.take(80),
                                    ).joinToString("  •  ")
                                // Tapping a card sets editingId to that row's id, which switches
                                // this screen to the editor on the next recomposition.
                                CardListItem(
                                    title = row.displayTitle,
                                    subtitle = sub,
                                    icon = Icons.Default.List,
                                    onClick = { editingId = row.id },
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
 * Edit and create share this editor. An id of 0 means create, and any other id is loaded from the
 * view model before the form is shown.
 */
@Composable
private fun LicRecordEditor(
    vm: LicRecordViewModel,
    kind: String,
    id: Int,
    title: String,
    onBack: () -> Unit,
) {
    val entity by vm.entity.collectAsState()
    val saving by vm.saving.collectAsState()
    val message by vm.message.collectAsState()

    // The field list is rebuilt only when kind changes, so typing into the form does not recreate
    // it.
    val fields = remember(kind) { LicFormSchema.fields(kind) }
    // Every field kind except Boolean stores its value here as a string under the field key.
    // Boolean values go in the map below.
    val texts = remember { mutableStateMapOf<String, String>() }
    val bools = remember { mutableStateMapOf<String, Boolean>() }

    var confirmDelete by remember { mutableStateOf(false) }
    /**
     * Three states:
     *  - `loaded=false` — the entity payload hasn't been applied to the form yet
     *  - `loaded=true` (create mode) — empty form, no fetch needed
     *  - `loaded=true` (edit mode) — entity payload was hydrated into texts/bools
     *
     * `remember(id)` resets `loaded` whenever `id` changes.
     */
    var loaded by remember(id) { mutableStateOf(id == 0) }

    if (confirmDelete && id > 0) {
        // Confirming closes the dialog first and then hands onBack to vm.delete as its completion
        // callback, which leaves the editor and refreshes the list.
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = { Text("Archive this record?") },
            text = { Text("This will mark the record as deleted (soft delete).") },
            confirmButton = {
                TextButton(onClick = { confirmDelete = false; vm.delete(id, onBack) }) {
                    Text("Archive")
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmDelete = false }) { Text("Cancel") }
            },
        )
    }

    // Reset the form and fetch when `id` changes.
    LaunchedEffect(id) {
        // Clearing and then seeding a default for every field removes values left over from the
        // previous record. It also means a field the payload lacks still has an entry: "" for
        // text, false for switches.
        texts.clear(); bools.clear()
        fields.forEach { f ->
            if (f.kind == LicFieldKind.Boolean) bools[f.key] = false else texts[f.key] = ""
        }
        // Create mode needs no fetch, so the form counts as loaded at once. Edit mode resets the
        // flag and starts the load that the next effect waits on.
        if (id == 0) {
            loaded = true
        } else {
            loaded = false
            vm.loadEntity(id)
        }
    }

    // Hydrate once the entity is ready for an existing record.
    LaunchedEffect(entity, id) {
        // The loaded guard makes hydration run once per id; later entity emissions (for example
        // after a save) do not overwrite what the user has typed. The view model's current value
        // is read, not the composed one, which can still be the previously opened record.
        if (id != 0 && !loaded) {
            val ready = vm.entity.value as? UiState.Ready
            if (ready != null) {
                hydrateFromEntity(ready.data, fields, texts, bools)
                // Once this is set, later entity emissions for the same id skip hydration until
                // the id changes.
                loaded = true
            }
        }
    }

    AppScaffold(title = title, onBack = onBack) { mod ->
        when {
            // The spinner and error box appear only before the first hydration. After that, the
            // form stays visible even if the entity state changes again, and create mode always
            // shows the form.
            id != 0 && entity is UiState.Loading && !loaded -> LoadingBox()
            id != 0 && entity is UiState.Error && !loaded ->
                ErrorBox((entity as UiState.Error).message, onRetry = { vm.loadEntity(id) })
            else -> {
                Column(mod.fillMaxSize().verticalScroll(rememberScrollState())) {
                    // Only the exact text "Saved." is styled as a non-error. Any other message is
                    // shown as an error.
                    MessageBanner(message, isError = message != "Saved.")
                    fields.forEach { f ->
                        when (f.kind) {
                            // Date, Multiline and Text fields all read and write the texts map and
                            // differ only in the input used. A Boolean field reads the bools map
                            // and falls back to false if its key is missing.
                            LicFieldKind.Date -> FormDateField(
                                f.label, texts[f.key],
                                onValueChange = { texts[f.key] = it },
                            )
                            LicFieldKind.Multiline -> FormTextField(
                                f.label, texts[f.key],
                                onValueChange = { texts[f.key] = it },
                                multiline = true,
                            )
                            LicFieldKind.Boolean -> FormSwitch(
                                f.label, bools[f.key] ?: false,
                                onCheckedChange = { bools[f.key] = it },
                            )
                            LicFieldKind.Text -> FormTextField(
                                f.label, texts[f.key],
                                onValueChange = { texts[f.key] = it },
                            )
                        }
                    }
                    // toMap passes copies of the maps, so edits made while the save is running do
                    // not change what was sent.
                    SaveBar(saving, onSave = {
                        vm.save(id, texts.toMap(), bools.toMap(), onDone = onBack)
                    })
                    // Archive is offered only for ids above 0. A new record has nothing to archive
                    // yet.
                    if (id > 0) {
                        Button(
                            onClick = { confirmDelete = true },
                            modifier = Modifier.fillMaxWidth().padding(16.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.error,
                            ),
                        ) { Text("Archive") }
                    }
                }
            }
        }
    }
}

/**
 * Populate the local form maps from a server payload.
 * Keys are matched case-insensitively; missing keys and non-primitive values are skipped.
 */
private fun hydrateFromEntity(
    data: JsonObject,
    fields: List<LicFormField>,
    texts: MutableMap<String, String>,
    bools: MutableMap<String, Boolean>,
) {
    // If two payload keys differ only by case, associate keeps the later entry. For example, given
    // "Notes" and then "notes", the value of "notes" wins.
    val flat = data.entrySet().associate { (k, v) -> k.lowercase() to v }
    fields.forEach { f ->
        val raw = flat[f.key.lowercase()] ?: return@forEach
        if (!raw.isJsonPrimitive) return@forEach
        val p = raw.asJsonPrimitive
        when (f.kind) {
            // The string "TRUE" gives true and the string "yes" gives false. The number 2 gives
            // true. The number 0.5 gives false, because asInt truncates it to 0.
            LicFieldKind.Boolean -> bools[f.key] = when {
                p.isBoolean -> p.asBoolean
                p.isString -> p.asString.equals("true", ignoreCase = true)
                p.isNumber -> p.asInt != 0
                else -> false
            }
            else -> texts[f.key] = when {
                p.isString -> p.asString ?: ""
                // Numbers are written into text fields in their toString form, and booleans become
                // "true" or "false".
                p.isNumber -> p.asNumber.toString()
                p.isBoolean -> p.asBoolean.toString()
                else -> ""
            }
        }
    }
}
