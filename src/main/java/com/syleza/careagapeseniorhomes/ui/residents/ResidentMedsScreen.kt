/*
 * Shows a resident's medication orders and lets staff add a new order or log an as-needed (PRN)
 * dose. ResidentMedsScreen collects the orders, message and witnesses flows from a
 * ResidentMedsViewModel built for residentId. It loads orders and witnesses once, then shows
 * either the order list or MedOrderEditor, depending on showEditor. Tapping "Log PRN" stores that
 * row in prnOrder, which opens a dialog; confirming calls vm.setPrnDose and clears the dialog
 * state. The editor builds a MedicationOrder from its fields and passes it to saveOrder along with
 * a callback that closes the editor and refreshes the list.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.MedicationOrder
import com.syleza.careagapeseniorhomes.data.model.MedicationOrderRow
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.BrandFab
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.FormDateField
import com.syleza.careagapeseniorhomes.ui.components.FormSwitch
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.ListCard
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SaveBar
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.dangerRed
import com.syleza.careagapeseniorhomes.ui.theme.textMuted

/**
 * The default view model comes from viewModel() with a factory given residentId, so recomposition
 * within the same ViewModelStoreOwner reuses one instance rather than building a new one.
 */
@Composable
fun ResidentMedsScreen(
    nav: NavHostController,
    residentId: Int,
    vm: ResidentMedsViewModel = viewModel(factory = ResidentMedsViewModel.factory(residentId)),
) {
    // orders is a UiState and drives the Loading, Error and Ready branches of the list below.
    val orders by vm.orders.collectAsState()
    // The same message flow feeds the banner on both the list and the editor, so a message set
    // while saving is still shown after returning to the list.
    val message by vm.message.collectAsState()
    // Each witness entry is read as value, the user id sent with the dose, and text, the label
    // shown beside its radio button.
    val witnesses by vm.witnesses.collectAsState()
    // Held with remember rather than rememberSaveable, so the editor closes and its input is lost
    // if the activity is recreated.
    var showEditor by remember { mutableStateOf(false) }

    /** When set, the PRN dialog is open for that order. */
    var prnOrder by remember { mutableStateOf<MedicationOrderRow?>(null) }
    // The reason and chosen witness belong to the open dialog; every close path (dismiss, Cancel,
    // Log dose) resets them with prnOrder so the next order starts blank.
    var prnNotes by remember { mutableStateOf("") }
    // Null means no witness has been chosen; for non-controlled orders it stays null and is sent
    // as witnessUserId = null.
    var prnWitnessId by remember { mutableStateOf<Int?>(null) }

    // Keyed on Unit, so this runs once when the screen enters composition, not on each
    // recomposition; later reloads come from the retry button and the editor's close callback.
    LaunchedEffect(Unit) {
        vm.refresh()
        vm.loadWitnesses()
    }

    // PRN dialog: always asks for a reason, and for controlled orders also a witness.
    prnOrder?.let { order ->
        AlertDialog(
            onDismissRequest = {
                prnOrder = null
                prnNotes = ""
                prnWitnessId = null
            },
            title = { Text("Log PRN dose") },
            text = {
                Column {
                    // drugLine and instructions repeat the list card's text so staff can confirm
                    // which order they are logging.
                    Text(order.drugLine, fontWeight = FontWeight.Bold)
                    if (order.instructions.isNotBlank()) {
                        Text(
                            order.instructions,
                            color = textMuted,
                            fontSize = CkFontSize.caption,
                        )
                    }
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "Say why it was given - a PRN dose without a reason is not a usable record.",
                        color = textMuted,
                        fontSize = CkFontSize.caption,
                    )
                    // The Log dose button stays disabled while this text is blank, so whitespace
                    // alone does not count as a reason.
                    FormTextField("Reason (required)", prnNotes) { prnNotes = it }

                    // The witness picker appears only for controlled orders, and only for those
                    // does confirming also need prnWitnessId to be non-null.
                    if (order.isControlled) {
                        Spacer(Modifier.height(12.dp))
                        Text(
                            "Witness (required)",
                            color = dangerRed,
                            fontSize = CkFontSize.caption,
                            fontWeight = FontWeight.Bold,
                        )
                        // With an empty witness list, a controlled order's dose cannot be logged,
                        // because nothing can set prnWitnessId and the confirm button stays
                        // disabled.
                        if (witnesses.isEmpty()) {
                            Text(
                                "Nobody else from this facility is available to witness.",
                                color = textMuted,
                                fontSize = CkFontSize.caption,
                            )
                        } else {
                            // Both the row click and the radio click set the same id, and
                            // selection compares by value, so only one witness is marked at a
                            // time.
                            witnesses.forEach { w ->
                                Row(
                                    Modifier.fillMaxWidth().clickable { prnWitnessId = w.value }
                                        .padding(vertical = 6.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    RadioButton(
                                        selected = prnWitnessId == w.value,
                                        onClick = { prnWitnessId = w.value },
                                    )
                                    // A null label is shown as empty text, not the word "null".
                                    Text(w.text ?: "", Modifier.padding(start = 4.dp))
                                }
                            }
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(
                    enabled = prnNotes.isNotBlank() &&
                        (!order.isControlled || prnWitnessId != null),
                    onClick = {
                        vm.setPrnDose(
                            orderId = order.medicationOrderId,
                            administered = true,
                            notes = prnNotes,
                            witnessUserId = prnWitnessId,
                        )
                        prnOrder = null
                        prnNotes = ""
                        prnWitnessId = null
                    },
                ) { Text("Log dose") }
            },
            dismissButton = {
                TextButton(onClick = {
                    prnOrder = null
                    prnNotes = ""
                    prnWitnessId = null
                }) { Text("Cancel") }
            },
        )
    }

    // The editor replaces the whole scaffold instead of going to a separate navigation
    // destination; the back arrow here pops the nav stack, while the editor's back only flips
    // showEditor.
    if (!showEditor) {
        AppScaffold(
            title = "Medications",
            onBack = { nav.popBackStack() },
            fab = {
                BrandFab(onClick = { showEditor = true }) {
                    // The FAB only sets showEditor; the editor is created with fresh empty fields
                    // each time it enters composition.
                    Icon(Icons.Filled.Add, contentDescription = "Add")
                }
            },
        ) { modifier ->
            Column(modifier.fillMaxSize()) {
                // Anything other than the exact text "Saved." is styled as an error, so a message
                // with different wording or case shows in error style.
                MessageBanner(message, isError = message != "Saved.")
                // The Error branch's retry calls refresh, the same call used on first load.
                when (val s = orders) {
                    is UiState.Loading -> LoadingBox()
                    is UiState.Error -> ErrorBox(s.message) { vm.refresh() }
                    is UiState.Ready -> {
                        // A Ready state with an empty list shows a placeholder rather than an
                        // empty LazyColumn.
                        if (s.data.isEmpty()) {
                            EmptyBox("No medication orders.")
                        } else {
                            // Keying items by medicationOrderId keeps each row's identity stable
                            // when refresh replaces the list.
                            LazyColumn {
                                items(
                                    s.data,
                                    key = { it.medicationOrderId },
                                ) { order ->
                                    ListCard {
                                        Row(
                                            verticalAlignment = Alignment.CenterVertically,
                                            modifier = Modifier.fillMaxWidth(),
                                        ) {
                                            // weight(1f) lets the text take the leftover width, so
                                            // the Log PRN button keeps its size beside long drug
                                            // lines.
                                            Column(Modifier.weight(1f)) {
                                                Text(
                                                    order.drugLine,
                                                    fontWeight = FontWeight.Bold,
                                                )
                                                // For example, instructions "with food" on a PRN
                                                // order gives "with food * PRN"; blank instructions
                                                // on a non-PRN order give an empty list, and the
                                                // caption is skipped.
                                                val sub = listOfNotNull(
                                                    order.instructions.ifBlank { null },
                                                    if (order.isPrn) "PRN" else null,
                                                ).joinToString(" * ")
                                                if (sub.isNotBlank()) {
                                                    Text(
                                                        sub,
                                                        color = textMuted,
                                                        fontSize = CkFontSize.caption,
                                                    )
                                                }
                                            }
                                            // Unscheduled orders get the PRN log button too.
                                            if (order.isPrn || !order.isScheduled) {
                                                // Setting prnOrder is all that opens the dialog; it
                                                // is drawn at the top of this function whenever
                                                // prnOrder is non-null.
                                                TextButton(onClick = { prnOrder = order }) {
                                                    Text("Log PRN")
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    } else {
        // Closing the editor also refreshes the list, so a newly saved order shows up without
        // relying on the one-time load above.
        MedOrderEditor(vm) {
            showEditor = false
            vm.refresh()
        }
    }
}

/**
 * Form for a new medication order; blank optional fields are sent as null.
 */
@Composable
private fun MedOrderEditor(model: ResidentMedsViewModel, onBack: () -> Unit) {
    // These fields live only as long as the editor is in composition; cancelling and reopening
    // starts from empty.
    var drug by remember { mutableStateOf("") }
    var strength by remember { mutableStateOf("") }
    var form by remember { mutableStateOf("") }
    var route by remember { mutableStateOf("") }
    var dose by remember { mutableStateOf("") }
    var instructions by remember { mutableStateOf("") }
    var schedule by remember { mutableStateOf("") }
    var prescriber by remember { mutableStateOf("") }
    var pharmacy by remember { mutableStateOf("") }
    var startDate by remember { mutableStateOf("") }
    var isPrn by remember { mutableStateOf(false) }
    var prnReason by remember { mutableStateOf("") }
    // saving is passed to SaveBar, which can reflect an in-progress save.
    val saving by model.saving.collectAsState()
    val message by model.message.collectAsState()

    AppScaffold(title = "New medication order", onBack = onBack) { modifier ->
        Column(modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            // Uses the same "Saved." rule as the list banner for choosing error styling.
            MessageBanner(message, isError = message != "Saved.")
            FormTextField("Drug name", drug) { drug = it }
            FormTextField("Strength", strength) { strength = it }
            FormTextField("Form", form) { form = it }
            FormTextField("Route", route) { route = it }
            FormTextField("Dose", dose) { dose = it }
            // The schedule is sent as the raw typed string; nothing here checks the format shown
            // in the hint.
            FormTextField("Schedule times (e.g. 08:00,20:00)", schedule) { schedule = it }
            FormTextField(
                "Instructions",
                instructions,
                { instructions = it },
                multiline = true,
            )
            FormTextField("Prescriber", prescriber) { prescriber = it }
            FormTextField("Pharmacy", pharmacy) { pharmacy = it }
            // The start date is kept as a string and sent as null when blank.
            FormDateField("Start date", startDate) { startDate = it }
            FormSwitch("PRN (as needed)", isPrn) { isPrn = it }
            // The reason field hides when PRN is switched off; its text is kept but sent as
            // prnIndication only while PRN is on.
            if (isPrn) FormTextField("PRN reason", prnReason) { prnReason = it }
            // Each blank optional field becomes null through ifBlank, but drugName is passed as
            // typed, so a blank drug name still reaches saveOrder.
            SaveBar(saving, {
                // For example, with PRN off and "pain" left in the reason field, takeIf { isPrn }
                // yields null; with PRN on and a blank reason, ifBlank gives null first; onBack is
                // handed to saveOrder rather than being called here.
                model.saveOrder(
                    MedicationOrder(
                        drugName = drug,
                        strength = strength.ifBlank { null },
                        form = form.ifBlank { null },
                        route = route.ifBlank { null },
                        dose = dose.ifBlank { null },
                        instructions = instructions.ifBlank { null },
                        isPrn = isPrn,
                        prnIndication = prnReason.ifBlank { null }.takeIf { isPrn },
                        scheduleTimes = schedule.ifBlank { null },
                        startDate = startDate.ifBlank { null },
                        prescriber = prescriber.ifBlank { null },
                        pharmacy = pharmacy.ifBlank { null },
                    ),
                    onBack,
                )
            })
        }
    }
}
