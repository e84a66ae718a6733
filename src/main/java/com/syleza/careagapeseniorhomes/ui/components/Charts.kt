package com.syleza.careagapeseniorhomes.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.syleza.careagapeseniorhomes.data.model.ChartPoint
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.TextMuted

/** Vertical bars, one per point, scaled to the largest value, with the names underneath. */
@Composable
fun BarChart(data: List<ChartPoint>, color: Color, height: Int) {
    // Read by position (name, count) so the chart does not depend on the field names.
    val bars = data.map { (name, count) -> name.orEmpty() to count.toFloat() }
    val max = bars.maxOfOrNull { it.second }?.takeIf { it > 0f } ?: 1f
    Column(Modifier.fillMaxWidth()) {
        Canvas(Modifier.fillMaxWidth().height(height.dp)) {
            if (bars.isEmpty()) return@Canvas
            val slot = size.width / bars.size
            bars.forEachIndexed { i, (_, v) ->
                val h = size.height * (v.coerceAtLeast(0f) / max)
                drawRect(color, Offset(i * slot + slot * 0.15f, size.height - h), Size(slot * 0.7f, h))
            }
        }
        Row(Modifier.fillMaxWidth()) {
            bars.forEach { (name, _) ->
                Text(
                    name,
                    modifier = Modifier.weight(1f),
                    color = TextMuted,
                    fontSize = CkFontSize.small,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    overflow = TextOverflow.Clip,
                )
            }
        }
    }
}
