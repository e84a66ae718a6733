/*
 * Lists and edits one kind of a person's sub-records. The screen shows either the row list or,
 * instead of it, the editor. The editor turns the chosen row into a Gson JSON object and a map of
 * field values held as strings. On save, body() writes the edited strings back into a copy of that
 * JSON, typed as each FieldSpec says, and hands it to the view model. subrecordFields drives both
 * the editor's inputs and body's conversion, so a key added there shows up in both. Closing the
 * editor clears the selection and reloads the rows.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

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
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnelLeave
import com.syleza.careagapeseniorhomes.data.model.GenericPersonnelPosition
import com.syleza.careagapeseniorhomes.data.model.PersonnelEducation
import com.syleza.careagapeseniorhomes.data.model.PersonnelEmploymentHistory
import com.syleza.careagapeseniorhomes.data.model.PersonnelPosition
import com.syleza.careagapeseniorhomes.data.model.PersonnelReference
import com.syleza.careagapeseniorhomes.data.model.PersonnelSchedule
import com.syleza.careagapeseniorhomes.data.model.PersonnelShift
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
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.residents.FieldSpec
import com.syleza.careagapeseniorhomes.ui.residents.FieldType

/** Sub-record kinds (the path segment the API uses) and their titles. */
internal val subrecordKinds = listOf(
    "education" to "Education", "employmenthistory" to "Employment history", "references" to "References",
    "schedule" to "Schedule", "leave" to "Leave", "positions" to "Positions",
)

/** The editable fields of each kind, under the JSON keys of its model; positions use a picker instead. */
private val subrecordFields = mapOf(
    "education" to listOf(
        FieldSpec("SchoolName", "School"), FieldSpec("MajorSubject", "Major subject"), FieldSpec("Diploma", "Diploma"),
        FieldSpec("NoYearsCompleted", "Years completed", FieldType.Number),
        FieldSpec("NoUnitsCompleted", "Units completed", FieldType.Number),
        FieldSpec("DateCompleted", "Date completed", FieldType.Date), FieldSpec("Address", "Address"),
    ),
    "employmenthistory" to listOf(
        FieldSpec("Employer", "Employer"), FieldSpec("JobTitle", "Job title"), FieldSpec("TypeOfWork", "Type of work"),
        FieldSpec("Address", "Address"), FieldSpec("Phone", "Phone"), FieldSpec("DateFrom", "From", FieldType.Date),
        FieldSpec("DateTo", "To", FieldType.Date), FieldSpec("ReasonLeaving", "Reason for leaving", FieldType.Multiline),
    ),
    "references" to listOf(
        FieldSpec("FirstName", "First name"), FieldSpec("LastName", "Last name"), FieldSpec("Relationship", "Relationship"),
        FieldSpec("Phone", "Phone"), FieldSpec("Address", "Address"),
    ),
    "schedule" to listOf(
        FieldSpec("DateFrom", "From", FieldType.Date), FieldSpec("DateTo", "To", FieldType.Date),
        FieldSpec("Shifts", "Shifts, one a line: days (0 = Sun … 6 = Sat) start-end, e.g. 1,2,3,4,5 07:00-15:00", FieldType.Multiline),
    ),
    "leave" to listOf(
        FieldSpec("DateFrom", "From", FieldType.Date), FieldSpec("DateTo", "To", FieldType.Date),
        FieldSpec("Remarks", "Remarks", FieldType.Multiline),
        FieldSpec("IsApproved", "Approved", FieldType.Bool), FieldSpec("IsCancelled", "Cancelled", FieldType.Bool),
    ),
)

/** One list and editor per sub-record kind; a leave can be changed only while [FacilityPersonnelLeave.canEdit]. */
@Composable
fun PersonnelSubrecordScreen(
    nav: NavHostController,
    personnelId: Int,
    kind: String,
    model: PersonnelSubrecordViewModel = viewModel(factory = PersonnelSubrecordViewModel.factory(personnelId, kind)),
) {
    // The row being edited; null while the editor is open means a new record.
    var editing by remember { mutableStateOf<Any?>(null) }
    var showEditor by remember { mutableStateOf(false) }
    // Keyed on Unit, so the rows load once when the screen first enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { model.refresh() }
    // A kind missing from subrecordKinds falls back to its raw path segment as the title.
    val title = subrecordKinds.toMap()[kind] ?: kind
    // Clears the view model's message first, so the editor does not open with the banner left over
    // from an earlier save or delete.
    val open = { row: Any? -> editing = row; model.message.value = null; showEditor = true }
    // The editor replaces the whole scaffold, and the return skips the list while it is open.
    if (showEditor) {
        // On close, the selection is dropped and the rows reload, so a save or delete done in the
        // editor shows up in the list.
        SubrecordEditor(model, editing, title) { showEditor = false; editing = null; model.refresh() }
        return
    }
    AppScaffold(title, { nav.popBackStack() }, fab = { BrandFab({ open(null) }) { Icon(Icons.Default.Add, "Add") } }) { modifier ->
        Column(modifier.fillMaxSize()) {
            // For a non-leave row the safe cast yields null, and null != false is true, so it
            // opens; a leave opens only unless its canEdit is false, otherwise the click does
            // nothing.
            SubrecordRows(model) { row -> if ((row as? FacilityPersonnelLeave)?.canEdit != false) open(row) }
        }
    }
}

/** The loaded rows of [model]'s kind, each with a one-line summary. */
@Composable
internal fun SubrecordRows(model: PersonnelSubrecordViewModel, onClick: (Any) -> Unit) {
    // Follows the view model's rows flow, so each call to refresh() moves this through Loading to
    // Ready or Error.
    val state by model.rows.collectAsState()
    when (val s = state) {
        is UiState.Loading -> LoadingBox()
        is UiState.Error -> ErrorBox(s.message) { model.refresh() }
        is UiState.Ready -> if (s.data.isEmpty()) EmptyBox("No records yet.")
        else LazyColumn {
            // Rows are Any because each kind loads a different model type; rowText picks the text
            // by that type.
            items(s.data) { row ->
                val (title, subtitle) = rowText(row)
                // Only leave rows carry a status badge; the cast gives null for every other type.
                CardListItem(
                    title = title,
                    subtitle = subtitle,
                    icon = Icons.Default.DateRange,
                    badge = (row as? FacilityPersonnelLeave)?.status,
                    onClick = { onClick(row) },
                )
            }
        }
    }
}

/**
 * Both ends go through DateFmt.display and are joined with an en dash.
 */
private fun span(from: String?, to: String?) = "${DateFmt.display(from)} – ${DateFmt.display(to)}"

/**
 * Writes one line per shift as "days start-end". For example, Days [1,2,3] with 07:00 and 15:00
 * gives "1,2,3 07:00-15:00", the same format body() parses back. A null list gives an empty
 * string.
 */
private fun shiftsText(shifts: List<PersonnelShift>?) =
    shifts.orEmpty().joinToString("\n") { "${it.Days.orEmpty().joinToString(",")} ${it.TimeStart.orEmpty()}-${it.TimeEnd.orEmpty()}" }

/**
 * Title and subtitle per model type. Reference subtitles drop blank parts, and schedule shifts are
 * folded onto one line with bullets. An unrecognised type falls back to toString with no subtitle.
 */
private fun rowText(row: Any): Pair<String, String?> = when (row) {
    is PersonnelEducation -> row.summary to DateFmt.display(row.DateCompleted)
    is PersonnelEmploymentHistory -> row.summary to span(row.DateFrom, row.DateTo)
    is PersonnelReference -> row.summary to listOf(row.Relationship, row.Phone).filter { it.isNotBlank() }.joinToString("  •  ")
    is PersonnelSchedule -> span(row.DateFrom, row.DateTo) to shiftsText(row.Shifts).replace("\n", "  •  ")
    is FacilityPersonnelLeave -> span(row.dateFrom, row.dateTo) to row.remarks
    is PersonnelPosition -> row.PositionName to row.Code
    else -> row.toString() to null
}

/** The row as JSON with the edited [values] put back under their keys, typed as each field says. */
private fun body(kind: String, json: JsonObject, values: Map<String, String>, positions: List<GenericPersonnelPosition>) =
    json.deepCopy().apply {
        // Works on a deep copy, so the editor's remembered JSON stays unchanged across repeated
        // saves. Positions have no entry here, so for them only the picker block below applies.
        subrecordFields[kind].orEmpty().forEach { f ->
            val v = values[f.key].orEmpty()
            // Shifts is tested first because its FieldType is Multiline, and it would otherwise
            // fall through to the plain string branch.
            when {
                f.key == "Shifts" -> add(f.key, JsonArray().also { shifts ->
                    v.lines().filter { it.isNotBlank() }.forEachIndexed { i, line ->
                        val parts = line.trim().split(Regex("[\\s-]+"))
                        shifts.add(JsonObject().apply {
                            // Shift numbers follow the order of the non-blank lines, starting at
                            // 1.
                            addProperty("ShiftNo", i + 1)
                            // Day tokens that are not integers are dropped, so "1,x,3" gives
                            // [1,3].
                            add("Days", JsonArray().apply { parts[0].split(",").mapNotNull { it.trim().toIntOrNull() }.forEach(::add) })
                            // A line with no time parts gets null for the missing start or end.
                            addProperty("TimeStart", parts.getOrNull(1))
                            addProperty("TimeEnd", parts.getOrNull(2))
                        })
                    }
                })
                // An empty or unparsable number is sent as 0.
                f.type == FieldType.Number -> addProperty(f.key, v.toIntOrNull() ?: 0)
                // Only the exact string "true", as the editor's switch writes it, becomes true.
                f.type == FieldType.Bool -> addProperty(f.key, v == "true")
                // A blank date is sent as JSON null; a non-blank one goes as a string through the
                // else branch.
                f.type == FieldType.Date && v.isBlank() -> add(f.key, JsonNull.INSTANCE)
                else -> addProperty(f.key, v)
            }
        }
        // The picker stores only the name; the first catalogue entry with that name supplies id,
        // name and code. With no match, these keys keep the row's values. allPositions is loaded
        // only for the positions kind, so for other kinds this list is empty.
        positions.firstOrNull { it.PositionName == values["PositionName"] }?.let {
            addProperty("GenericPersonnelPositionId", it.GenericPersonnelPositionId)
            addProperty("PositionName", it.PositionName)
            addProperty("Code", it.Code)
        }
    }

/**
 * Edits one row, or a new one when row is null. It seeds a string map from the row's JSON, shows
 * one input per FieldSpec (plus the position picker), and on save passes body() to the view model
 * with onBack as the completion.
 */
@Composable
private fun SubrecordEditor(model: PersonnelSubrecordViewModel, row: Any?, title: String, onBack: () -> Unit) {
    // Remembered once per editor opening, so edits build on the row's full JSON. A new record
    // starts from an empty object and sends only the edited keys.
    val json = remember { row?.let { Gson().toJsonTree(it).asJsonObject } ?: JsonObject() }
    val values = remember {
        mutableStateMapOf<String, String>().apply {
            // Only primitive values become editable strings. Nulls, arrays and nested objects are
            // skipped, so such fields start blank and untouched keys keep their JSON as-is.
            json.entrySet().forEach { (k, v) -> if (v.isJsonPrimitive) put(k, v.asString) }
            // Shifts is a nested array and skipped above, so it is rendered as editable text lines
            // here.
            if (row is PersonnelSchedule) put("Shifts", shiftsText(row.Shifts))
        }
    }
    val saving by model.saving.collectAsState()
    val message by model.message.collectAsState()
    val positions by model.allPositions.collectAsState()
    AppScaffold(if (row == null) "New $title" else "Edit $title", onBack) { modifier ->
        Column(modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            // The second argument is true for every message except "Saved.".
            MessageBanner(message, message != "Saved.")
            // Dropdown options are the catalogue names, skipping entries with a null name.
            if (model.kind == "positions") {
                FormDropdown("Position", positions.mapNotNull { it.PositionName }, values["PositionName"]) { values["PositionName"] = it }
            }
            subrecordFields[model.kind].orEmpty().forEach { f ->
                val v = values[f.key].orEmpty()
                when (f.type) {
                    FieldType.Date -> FormDateField(f.label, v) { values[f.key] = it }
                    // The switch stores "true" or "false" as strings, matching the check in
                    // body().
                    FieldType.Bool -> FormSwitch(f.label, v == "true") { values[f.key] = it.toString() }
                    else -> FormTextField(
                        f.label, v, { values[f.key] = it }, multiline = f.type == FieldType.Multiline,
                        keyboardType = if (f.type == FieldType.Number) KeyboardType.Number else KeyboardType.Text,
                    )
                }
            }
            // The body is rebuilt from the current values on each save click.
            SaveBar(saving, { model.save(body(model.kind, json, values, positions), onBack) })
            // The API has no delete for positions.
            if (row != null && model.kind != "positions") TextButton({ model.delete(json["Id"].asInt, onBack) }) { Text("Delete") }
        }
    }
}
