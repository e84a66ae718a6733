/*
 * Shows the notes bar chart under a range caption, with three buttons that ask the view model to
 * reload notes for a 1, 3 or 6 month window. Clicking changes nothing here directly; the new
 * points and range text reach this composable only through its notes and notesRange parameters.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.syleza.careagapeseniorhomes.data.model.ChartPoint
import com.syleza.careagapeseniorhomes.ui.components.BarChart
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.accentBlue
import com.syleza.careagapeseniorhomes.ui.theme.textMuted

@Composable
internal fun NotesChart(
    notesRange: String,
    vm: ExecutiveSummaryViewModel,
    notes: List<ChartPoint>
) {
    Text(notesRange, fontSize = CkFontSize.caption, color = textMuted)
    Row {
        // The argument is the month count shown on the button, so "3mo" passes 3.
        TextButton(onClick = { vm.loadNotesChart(1) }) { Text("1mo") }
        TextButton(onClick = { vm.loadNotesChart(3) }) { Text("3mo") }
        TextButton(onClick = { vm.loadNotesChart(6) }) { Text("6mo") }
    }
    BarChart(data = notes, color = accentBlue, height = 180)
}
