package com.syleza.careagapeseniorhomes.ui.schedule

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.syleza.careagapeseniorhomes.data.model.PickerOption
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.dangerRed
import com.syleza.careagapeseniorhomes.ui.theme.textMuted

/** Content column of the per-dose record dialog: resident line, the
 *  required/optional note field, and the witness picker for a 'Given' of a
 *  controlled drug. */
private class MedPassRecordContent(
    private val record: PendingRecord,
    private val noteText: MutableState<String>,
    private val witnesses: State<List<PickerOption>>,
    private val witnessId: MutableState<Int?>,
) : ComposableContent {
    @Composable
    override operator fun invoke() {
        Column {
            // Missing resident name or drug line shows as an empty line rather than the text
            // "null".
            Text(
                "${record.item.residentName ?: ""}\n${record.item.drugLine ?: ""}",
                color = textMuted,
                fontSize = CkFontSize.caption
            )
            // Notes: required for Held/Refused, optional for Given.
            FormTextField(
                if (record.notesRequired) "Note (required)" else "Optional note",
                noteText.value,
                { noteText.value = it },
            )
            // Controlled-drug witness for Given.
            if (record.item.isControlled && record.status == "Given") {
                // The witness block shows only for a controlled drug marked Given; Held and
                // Refused never ask for a witness.
                Spacer(Modifier.height(12.dp))
                Text("Witness (required)", color = dangerRed, fontSize = CkFontSize.caption, fontWeight = FontWeight.Bold)
                // An empty witness list leaves no choice on this screen, so witnessId stays null
                // and the user is sent to the web Med Pass screen.
                if (witnesses.value.isEmpty()) {
                    Text(
                        "Nobody else from this facility is available to witness. Record this one on the web Med Pass screen.",
                        color = textMuted,
                        fontSize = CkFontSize.caption
                    )
                } else {
                    Column {
                        // Each option's value is the id stored in witnessId; the text falls back
                        // to an empty label when null.
                        witnesses.value.forEach { w ->
                            Row(
                                Modifier.fillMaxWidth()
                                    .clickable { witnessId.value = w.value }
                                    .padding(vertical = 6.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The radio and the whole row set the same id, so tapping either
                                // selects it; only one witness value is ever held at a time.
                                RadioButton(witnessId.value == w.value, { witnessId.value = w.value })
                                Text(w.text ?: "", Modifier.padding(start = 4.dp), fontSize = CkFontSize.body)
                            }
                        }
                    }
                }
            }
        }
    }
}
