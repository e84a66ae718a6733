package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.syleza.careagapeseniorhomes.data.model.ChartPoint
import com.syleza.careagapeseniorhomes.ui.components.BarChart

@Composable
private fun RevenueChart(revenue: State<List<ChartPoint>>) {
    // Reading revenue.value inside the composable makes the chart redraw whenever the revenue list
    // changes.
    BarChart(data = revenue.value, color = Color(0xFF7B5EA7), height = 180)
}
