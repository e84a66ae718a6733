/*
 * Draws the revenue points as a bar chart 180 high in a fixed purple, with no caption or range
 * buttons.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.syleza.careagapeseniorhomes.data.model.ChartPoint
import com.syleza.careagapeseniorhomes.ui.components.BarChart

@Composable
internal fun RevenueChart(revenue: List<ChartPoint>) {
    BarChart(data = revenue, color = Color(0xFF7B5EA7), height = 180)
}
