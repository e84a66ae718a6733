/*
 * Turns a facility census trend into two stacked bar charts, move-ins above move-outs, both built
 * from the same list so their month labels and order match. A legend caption under them says which
 * colour is which.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.syleza.careagapeseniorhomes.data.model.ChartPoint
import com.syleza.careagapeseniorhomes.data.model.FacilityCensusTrend
import com.syleza.careagapeseniorhomes.ui.components.BarChart
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.successGreen
import com.syleza.careagapeseniorhomes.ui.theme.textMuted

@Composable
internal fun TrendChart(trend: List<FacilityCensusTrend>) {
    BarChart(
        data = trend.map { ChartPoint(it.monthLabel, it.moveIns.toDouble()) },
        color = successGreen,
        height = 140
    )
    Spacer(Modifier.height(8.dp))
    BarChart(
        data = trend.map { ChartPoint(it.monthLabel, it.moveOuts.toDouble()) },
        color = Color(0xFFF59E0B),
        height = 140
    )
    // This legend is plain text, so it must be kept in step with the colours passed to the two
    // charts above.
    Text(
        "Green = move-ins · Orange = move-outs",
        fontSize = CkFontSize.caption,
        color = textMuted
    )
}
