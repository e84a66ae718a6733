/*
 * Shows a single-select list of witnesses, or a muted notice when none are available. The choice
 * lives with the caller: it passes witnessId in and gets picks through onPick, so the checked row
 * changes only after the caller updates witnessId.
 */
package com.syleza.careagapeseniorhomes.ui.schedule

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.syleza.careagapeseniorhomes.data.model.PickerOption
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.textMuted

/** The witness picker for a 'Given' of a controlled drug: one radio row per witness. */
@Composable
internal fun WitnessPicker(witnesses: List<PickerOption>, witnessId: Int?, onPick: (Int) -> Unit) {
    if (witnesses.isEmpty()) {
        Text(
            "Nobody else from this facility is available to witness. Record this one on the web Med Pass screen.",
            color = textMuted,
            fontSize = CkFontSize.caption
        )
    } else {
        Column {
            witnesses.forEach { w ->
                Row(
                    Modifier.fillMaxWidth()
                        .clickable { onPick(w.value) }
                        .padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The row and the button both call onPick with the same value; a row is
                    // checked only when witnessId equals it, so a null witnessId checks none.
                    RadioButton(witnessId == w.value, { onPick(w.value) })
                    // A null text shows as a blank label, and the row can still be picked.
                    Text(w.text ?: "", Modifier.padding(start = 4.dp), fontSize = CkFontSize.body)
                }
            }
        }
    }
}
