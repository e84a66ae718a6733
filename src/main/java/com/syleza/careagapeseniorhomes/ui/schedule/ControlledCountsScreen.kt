/*
 * Lists controlled medication orders from ControlledCountsViewModel and lets the user record a
 * witnessed count for any one of them. The screen collects the view model's rows, witnesses, busy,
 * message and error flows, and asks it to refresh once on first composition. The row being counted
 * is kept in local state, and a non-null value opens the record dialog. The dialog holds its own
 * form fields and decides when Record can be pressed. It then passes quantity, shift, witness id
 * and notes back to the screen, which forwards them to vm.record and clears the open row from that
 * call's callback.
 */
package com.syleza.careagapeseniorhomes.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.ControlledStatusRow
import com.syleza.careagapeseniorhomes.data.model.PickerOption
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.brandWarning
import com.syleza.careagapeseniorhomes.ui.theme.cardSurface
import com.syleza.careagapeseniorhomes.ui.theme.successGreen
import com.syleza.careagapeseniorhomes.ui.theme.textMuted
import com.syleza.careagapeseniorhomes.ui.theme.textPrimary

/**
 * Controlled substance counts: one row per controlled medication order;
 * tapping Count opens the dialog to record quantity + shift + witness + notes.
 */
@Composable
fun ControlledCountsScreen(
    nav: NavHostController,
    vm: ControlledCountsViewModel = viewModel(),
) {
    // Each collectAsState recomposes the screen when its flow emits, so the list, banner and
    // dialog always reflect the latest view-model values.
    val rows by vm.rows.collectAsState()
    val witnesses by vm.witnesses.collectAsState()
    val busy by vm.busy.collectAsState()
    val message by vm.message.collectAsState()
    val isError by vm.isError.collectAsState()
    // Null means no dialog is showing. Plain remember keeps the open row across recompositions but
    // not beyond this composition.
    val counting = remember { mutableStateOf<ControlledStatusRow?>(null) }

    // Keyed on Unit, so the effect runs when the screen enters composition and not on every
    // recomposition.
    LaunchedEffect(Unit) { vm.refresh() }

    AppScaffold("Controlled Counts", onBack = { nav.popBackStack() }) { modifier ->
        LazyColumn(modifier.fillMaxSize()) {
            // The banner is always the first list item, so messages appear above the rows.
            item { ControlledCountsMessage(message, isError) }
            // The empty text is suppressed while busy, so a load in progress does not briefly
            // claim there is nothing to count.
            if (rows.isEmpty() && !busy) {
                item {
                    emptyRowsMessage()
                }
            }
            // Keys must be unique within the LazyColumn; the order id keeps each card's item
            // identity stable when the list changes.
            items(rows, key = { it.medicationOrderId }) { row ->
                CountCard(row) { counting.value = row }
            }
        }
    }

    // Composed outside the scaffold because AlertDialog shows in its own window. Setting counting
    // opens the dialog and clearing it removes the dialog from composition.
    counting.value?.let { row ->
        RecordCountDialog(
            row = row,
            witnesses = witnesses,
            busy = busy,
            onDismiss = { counting.value = null },
            onRecord = { qty, shift, witnessId, notes ->
                vm.record(row.medicationOrderId, qty, shift, witnessId, notes) {
                    // The dialog closes only when vm.record invokes this lambda. Until then it
                    // stays open, and busy keeps Record disabled.
                    counting.value = null
                }
            },
        )
    }
}

@Composable
private fun CountCard(row: ControlledStatusRow, onCount: () -> Unit) {
    Card(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 5.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = cardSurface),
        elevation = CardDefaults.cardElevation(1.dp),
    ) {
        Column(Modifier.padding(14.dp)) {
            // A null name or drug line falls back to an empty string rather than the text "null".
            Text(row.residentName ?: "", fontSize = CkFontSize.bodyCompact, fontWeight = FontWeight.Bold, color = textPrimary)
            Text(row.drugLine ?: "", fontSize = CkFontSize.caption, color = textPrimary)
            Spacer(Modifier.height(8.dp))
            // This is a case-insensitive prefix test on the display text. For example, "never
            // counted" gives true and the warning colour, while a null value becomes "" and gives
            // false.
            val never = (row.lastCountInfo ?: "").startsWith("Never", ignoreCase = true)
            Text(
                row.lastCountInfo ?: "",
                fontSize = CkFontSize.caption,
                color = if (never) brandWarning else textMuted,
            )
            // Only positive counts are shown; zero or negative values hide the line.
            if (row.givenSinceLastCount > 0) {
                Text("${row.givenSinceLastCount} given since", fontSize = CkFontSize.caption, color = textMuted)
            }
            // The expected balance is shown only when the hint is non-blank.
            row.expectedHint?.takeIf { it.isNotBlank() }?.let { hint ->
                Text(hint, fontSize = CkFontSize.caption, color = successGreen)
            }
            // The End arrangement pushes the Count button to the right edge of the card.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                TextButton(onClick = onCount) {
                    countButtonLabel()
                }
            }
        }
    }
}

/**
 * The dual-witness count entry — quantity (required), shift, witness
 * (required), notes. An empty witness list means the facility has nobody
 * else assigned and the count can't be taken at all.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun RecordCountDialog(
    row: ControlledStatusRow,
    witnesses: List<PickerOption>,
    busy: Boolean,
    onDismiss: () -> Unit,
    onRecord: (Double, String, Int?, String?) -> Unit,
) {
    // These fields live only while the dialog is composed. Because closing removes it, each
    // reopening starts with a blank quantity, the first shift and no witness.
    var quantity by remember { mutableStateOf("") }
    var shift by remember { mutableStateOf(Shifts.first()) }
    var witness by remember { mutableStateOf<PickerOption?>(null) }
    var notes by remember { mutableStateOf("") }
    var shiftMenu by remember { mutableStateOf(false) }
    var witnessMenu by remember { mutableStateOf(false) }
    // This is re-parsed on every recomposition. For example, "", "." and "1.2.3" all give null,
    // which keeps Record disabled.
    val qty = quantity.toDoubleOrNull()
    // A quantity of "0" passes, so a zero balance can be recorded; the witness must also be
    // chosen.
    val canSubmit = qty != null && qty >= 0 && witness != null

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            RecordConfirmButton(onRecord, qty, canSubmit, busy, shift, witness, notes)
        },
        dismissButton = { TextButton(onClick = onDismiss) { cancelButtonLabel() } },
        title = { dialogTitle() },
        text = {
            Column {
                Text(
                    "${row.residentName ?: ""} · ${row.drugLine ?: ""}",
                    fontSize = CkFontSize.caption, color = textMuted,
                )
                // Input is filtered to digits and dots and capped at 8 characters. Pasting "12
                // tabs" leaves "12", while repeated dots survive the filter and then fail to
                // parse.
                OutlinedTextField(
                    value = quantity,
                    onValueChange = { raw -> quantity = raw.filter { it.isDigit() || it == '.' }.take(8) },
                    label = {
                        quantityLabel()
                    },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                )
                // Tapping the anchor toggles the menu; closing after a pick is handled by the
                // callback below.
                ExposedDropdownMenuBox(
                    expanded = shiftMenu,
                    onExpandedChange = { shiftMenu = !shiftMenu },
                    modifier = Modifier.padding(top = 10.dp),
                ) {
                    // A null pick comes from dismissing the menu, so the shift is left unchanged
                    // and only the menu closes.
                    ShiftMenuItems(shift, shiftMenu) { picked -> picked?.let { shift = it }; shiftMenu = false }
                }
                ExposedDropdownMenuBox(
                    expanded = witnessMenu,
                    onExpandedChange = { witnessMenu = !witnessMenu },
                    modifier = Modifier.padding(top = 10.dp),
                ) {
                    // As with shift, a dismissal keeps the current witness, so once one is chosen
                    // it cannot be cleared back to none.
                    WitnessMenuItems(witness, witnessMenu, witnesses) { picked -> picked?.let { witness = it }; witnessMenu = false }
                }
                // With no options the witness stays null, so canSubmit is false and Record can
                // never be enabled.
                if (witnesses.isEmpty()) {
                    Text(
                        "Nobody else is assigned to this facility, so there is no one to witness. " +
                            "A count needs two people.",
                        fontSize = CkFontSize.caption, color = brandWarning,
                        modifier = Modifier.padding(top = 6.dp),
                    )
                }
                // Notes are passed on unchanged, so an untouched field sends an empty string
                // rather than null.
                OutlinedTextField(
                    value = notes,
                    onValueChange = { notes = it },
                    label = {
                        notesLabel()
                    },
                    singleLine = false,
                    modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                )
            }
        },
    )
}

/**
 * The list order is the menu order, and the first entry is the dialog's default shift.
 */
private val Shifts = listOf("Morning", "Afternoon", "Night")

@Composable
private fun ControlledCountsMessage(message: String?, isError: Boolean) = MessageBanner(message, isError)

@Composable
private fun emptyRowsMessage() =
    Text("No controlled medications to count.", Modifier.padding(16.dp), color = textMuted, fontSize = CkFontSize.bodyCompact)

@Composable
private fun countButtonLabel() = Text("Count")

@Composable
private fun cancelButtonLabel() = Text("Cancel")

@Composable
private fun dialogTitle() = Text("Record count")

@Composable
private fun quantityLabel() = Text("Quantity on hand")

@Composable
private fun notesLabel() = Text("Notes (optional)")

/** Enabled only with a valid quantity and a witness (the shift always has a value). */
@Composable
private fun RecordConfirmButton(
    onRecord: (Double, String, Int?, String?) -> Unit,
    qty: Double?,
    canSubmit: Boolean,
    busy: Boolean,
    shift: String,
    witness: PickerOption?,
    notes: String,
) {
    // The null check lets qty be passed as a Double. The enabled flag already requires canSubmit,
    // and busy blocks a second submit while a record is in progress.
    TextButton(onClick = { if (qty != null) onRecord(qty, shift, witness?.value, notes) }, enabled = canSubmit && !busy) {
        Text("Record")
    }
}

/** The shift field and its menu; [onPick] gets the chosen shift, or null when the menu is dismissed. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ExposedDropdownMenuBoxScope.ShiftMenuItems(shift: String, expanded: Boolean, onPick: (String?) -> Unit) {
    // A read-only field serves as the menu anchor. With PrimaryNotEditable, tapping it opens the
    // menu instead of a keyboard.
    OutlinedTextField(
        value = shift,
        onValueChange = {},
        readOnly = true,
        label = { Text("Shift") },
        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded) },
        modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
    )
    // An outside tap reports null, which the caller treats as "close without changing".
    ExposedDropdownMenu(expanded = expanded, onDismissRequest = { onPick(null) }) {
        Shifts.forEach { s -> DropdownMenuItem(text = { Text(s) }, onClick = { onPick(s) }) }
    }
}

/** The witness field and its menu; [onPick] gets the chosen witness, or null when the menu is dismissed. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ExposedDropdownMenuBoxScope.WitnessMenuItems(
    witness: PickerOption?,
    expanded: Boolean,
    witnesses: List<PickerOption>,
    onPick: (PickerOption?) -> Unit,
) {
    // The field shows an empty string until a witness is picked, and also when the picked option
    // has no text.
    OutlinedTextField(
        value = witness?.text ?: "",
        onValueChange = {},
        readOnly = true,
        label = { Text("Witness (required)") },
        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded) },
        modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
    )
    ExposedDropdownMenu(expanded = expanded, onDismissRequest = { onPick(null) }) {
        // An option with null text appears as a blank item but can still be chosen, and its value
        // is what gets recorded.
        witnesses.forEach { w -> DropdownMenuItem(text = { Text(w.text ?: "") }, onClick = { onPick(w) }) }
    }
}
