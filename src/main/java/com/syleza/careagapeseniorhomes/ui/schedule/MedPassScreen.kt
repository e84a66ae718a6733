package com.syleza.careagapeseniorhomes.ui.schedule

import androidx.compose.foundation.background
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
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.core.MedPassOutbox
import com.syleza.careagapeseniorhomes.core.PacificTime
import com.syleza.careagapeseniorhomes.data.model.MedPassItem
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.brandWarning
import com.syleza.careagapeseniorhomes.ui.theme.dangerRed
import com.syleza.careagapeseniorhomes.ui.theme.successGreen
import com.syleza.careagapeseniorhomes.ui.theme.textMuted
import com.syleza.careagapeseniorhomes.ui.theme.topBarSurface

/**
 * Med Pass: today's scheduled medications, with a confirm step for each recorded status,
 * the offline outbox state and a correction prompt for items that are already recorded.
 */
@Composable
fun MedPassScreen(nav: NavHostController, vm: MedPassViewModel = viewModel()) {
    val uiState by vm.passes.collectAsState()
    val facilityName by vm.facilityName.collectAsState()
    val message by vm.message.collectAsState()
    val messageIsError by vm.messageIsError.collectAsState()
    val outbox by vm.outbox.collectAsState()
    val online by vm.online.collectAsState()
    val cacheAge by vm.cacheAge.collectAsState()

    // Status picked, awaiting confirmation.
    var pending by remember { mutableStateOf<PendingRecord?>(null) }
    var noteText by remember { mutableStateOf("") }
    var witnessId by remember { mutableStateOf<Int?>(null) }
    val witnesses by vm.witnesses.collectAsState()
    // Item shown in the controlled-medication alert.
    var controlledAlert by remember { mutableStateOf<MedPassItem?>(null) }
    // Already-recorded item awaiting confirmation before a correction.
    var correctionConfirm by remember { mutableStateOf<PendingRecord?>(null) }
    val today = remember { PacificTime.todayLabel() }

    // An already-recorded item asks for a correction first; otherwise the status goes straight to confirmation.
    fun startRecord(item: MedPassItem, status: String, notesRequired: Boolean) {
        val record = PendingRecord(item, status, notesRequired)
        if (item.isRecorded) {
            correctionConfirm = record
        } else {
            pending = record
            noteText = ""
        }
    }

    LaunchedEffect(Unit) {
        vm.refresh()
        vm.loadWitnesses()
    }

    if (controlledAlert != null) {
        AlertDialog(
            onDismissRequest = { controlledAlert = null },
            confirmButton = { TextButton(onClick = { controlledAlert = null }) { Text("OK") } },
            title = { Text("Controlled substance") },
            text = { Text("A witness is required when giving a controlled medication.") },
        )
    }

    correctionConfirm?.let { record ->
        AlertDialog(
            onDismissRequest = { correctionConfirm = null },
            confirmButton = {
                TextButton(onClick = {
                    pending = record
                    noteText = ""
                    correctionConfirm = null
                }) { Text("Record a correction") }
            },
            dismissButton = { TextButton(onClick = { correctionConfirm = null }) { Text("Cancel") } },
            title = { Text("This medication is already recorded") },
            text = {
                Text(
                    "${record.item.drugLine ?: ""} is already recorded as ${record.item.status}. Record a correction?",
                )
            },
        )
    }

    // Confirm a picked status; collects the required note and, when giving a controlled
    // medication, the witness.
    pending?.let { record ->
        AlertDialog(
            onDismissRequest = { pending = null },
            confirmButton = {
                TextButton(onClick = {
                    if (record.notesRequired && noteText.isBlank()) {
                        vm.messageIsError.value = true
                        vm.message.value = "A note is required for ${record.status}."
                        return@TextButton
                    }
                    if (record.item.isControlled && record.status == "Given" && witnessId == null) {
                        vm.messageIsError.value = true
                        vm.message.value = "A witness is required when giving a controlled medication."
                        return@TextButton
                    }
                    vm.record(record.item, record.status, noteText.ifBlank { null }, witnessId)
                    pending = null
                    noteText = ""
                    witnessId = null
                }) { Text("Record") }
            },
            dismissButton = {
                TextButton(onClick = {
                    // Without a required note or witness this button records the status as it is.
                    if (!record.notesRequired && !(record.item.isControlled && record.status == "Given")) {
                        vm.record(record.item, record.status, null)
                    }
                    pending = null
                    noteText = ""
                    witnessId = null
                }) { Text(if (record.notesRequired || (record.item.isControlled && record.status == "Given")) "Cancel" else "Record") }
            },
            title = { Text(record.status) },
            text = {
                Column {
                    Text(
                        "${record.item.drugLine}\n${record.item.shiftTimeShort} - ${record.item.residentName}",
                        fontSize = CkFontSize.body,
                    )
                    Spacer(Modifier.height(12.dp))
                    if (record.notesRequired) {
                        OutlinedTextField(
                            value = noteText,
                            onValueChange = { noteText = it },
                            label = { Text("Note (required)") },
                            singleLine = false,
                            modifier = Modifier.fillMaxWidth(),
                        )
                    } else if (record.item.isControlled && record.status == "Given") {
                        Spacer(Modifier.height(8.dp))
                        Text("Witness (required for controlled substances)", fontSize = CkFontSize.caption, color = textMuted)
                        Spacer(Modifier.height(4.dp))
                        WitnessPicker(witnesses, witnessId) { witnessId = it }
                    }
                }
            },
        )
    }

    AppScaffold("Med pass", { nav.popBackStack() }) { modifier ->
        Column(modifier = modifier.fillMaxSize()) {
            Column(
                Modifier.fillMaxWidth().background(topBarSurface).padding(horizontal = 16.dp, vertical = 12.dp),
            ) {
                Text(facilityName.ifBlank { "Facility" }, color = Color.White, fontSize = CkFontSize.body, fontWeight = FontWeight.Bold)
                Text(today, color = Color.White.copy(alpha = 0.8f), fontSize = CkFontSize.caption)
            }

            MessageBanner(message, messageIsError)

            // Offline cache: show how old the list is.
            cacheAge?.let { ageText ->
                Column(
                    Modifier.fillMaxWidth().background(dangerRed.copy(alpha = 0.12f)).padding(horizontal = 16.dp, vertical = 10.dp),
                ) {
                    Text("Offline - this list is $ageText", color = dangerRed, fontWeight = FontWeight.Bold, fontSize = CkFontSize.body)
                    Text(
                        "It may not show doses another caregiver has given since. Check with them before giving anything you are unsure about.",
                        color = textMuted,
                        fontSize = CkFontSize.caption,
                    )
                }
            }

            // Queued passes and rejected ones stay visible and retryable.
            val queued = outbox.count { !it.isRejected }
            val rejected = outbox.filter { it.isRejected }
            OutboxBanner(online, queued, rejected, { vm.retrySync() }, { vm.dismissRejected(it) })

            when (val state = uiState) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(state.message) { vm.refresh() }
                is UiState.Ready -> if (state.data.isEmpty()) {
                    EmptyBox("No medications scheduled for today.")
                } else {
                    LazyColumn {
                        items(state.data, key = { it.medPassId }) { item ->
                            Card(
                                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
                                shape = RoundedCornerShape(12.dp),
                            ) {
                                Column(Modifier.fillMaxWidth().padding(12.dp)) {
                                    Text(item.drugLine ?: "(medication)", fontWeight = FontWeight.Bold, fontSize = CkFontSize.body)
                                    Text(
                                        item.status.orEmpty(),
                                        color = medPassStatusColor(item.status, item.isScanned, item.isMissed),
                                        fontSize = CkFontSize.caption,
                                    )
                                    Row {
                                        StatusBtn("Given") { startRecord(item, "Given", false) }
                                        StatusBtn("Refused") { startRecord(item, "Refused", true) }
                                        StatusBtn("Held") { startRecord(item, "Held", true) }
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

@Composable
private fun OutboxBanner(
    online: Boolean,
    queued: Int,
    rejected: List<MedPassOutbox.Entry>,
    onRetry: () -> Unit,
    onDismissRejected: (String) -> Unit,
) {
    if (queued == 0 && rejected.isEmpty()) return
    Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)) {
        if (queued > 0) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = brandWarning.copy(alpha = 0.15f)),
            ) {
                Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(
                            if (queued == 1) "1 pass waiting to sync" else "$queued passes waiting to sync",
                            fontWeight = FontWeight.Bold,
                            fontSize = CkFontSize.body,
                        )
                        Text(
                            if (online) "Sending now." else "No signal. They are saved on this phone with the time you recorded them, and will send when you are back in range.",
                            color = textMuted,
                            fontSize = CkFontSize.caption,
                        )
                    }
                    if (online) TextButton(onClick = onRetry) { Text("Retry") }
                }
            }
        }
        rejected.forEach { entry ->
            Card(
                modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = dangerRed.copy(alpha = 0.12f)),
            ) {
                Column(Modifier.fillMaxWidth().padding(12.dp)) {
                    Text("Not recorded: ${entry.label ?: "med pass"}", color = dangerRed, fontWeight = FontWeight.Bold, fontSize = CkFontSize.body)
                    Text(entry.rejectedMessage ?: "", color = textMuted, fontSize = CkFontSize.caption)
                    Text("Enter this on the web Med Pass screen as a late entry.", color = textMuted, fontSize = CkFontSize.caption)
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                        TextButton(onClick = { onDismissRejected(entry.clientEntryId) }) { Text("Dismiss") }
                    }
                }
            }
        }
    }
}

private data class PendingRecord(val item: MedPassItem, val status: String, val notesRequired: Boolean)

@Composable
private fun StatusBtn(label: String, onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        Text(label, fontSize = CkFontSize.caption)
    }
}

// Colour by recorded status first, then by the scanned / missed flags.
@Composable
private fun medPassStatusColor(status: String?, isScanned: Boolean, isMissed: Boolean): Color {
    val key = (status ?: "").trim().lowercase()
    return when {
        key.startsWith("given") -> successGreen
        key.startsWith("refus") || key.startsWith("held") -> brandWarning
        key.startsWith("miss") -> dangerRed
        key.startsWith("n/a") || key.startsWith("not ") -> textMuted
        isMissed -> dangerRed
        isScanned -> successGreen
        else -> textMuted
    }
}
