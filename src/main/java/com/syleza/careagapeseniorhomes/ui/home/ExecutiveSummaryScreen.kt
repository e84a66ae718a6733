/*
 * Renders an executive dashboard screen. It collects the dashboard, chart and label flows from the
 * view model as Compose state, starts a refresh on first composition, and shows a loading,
 * error-with-retry or ready layout. The ready layout is a scrolling column of KPI chips, an
 * occupancy ring, an optional move-in/move-out trend chart, and the notes and revenue charts. Each
 * chart sits in a shared titled card. The chips and the ring read their fields directly from the
 * dashboard model.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.FacilityCensusDashboard
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.SectionTitle
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.getBrandPrimary
import com.syleza.careagapeseniorhomes.ui.theme.getCardBorder
import com.syleza.careagapeseniorhomes.ui.theme.getCardSurface
import com.syleza.careagapeseniorhomes.ui.theme.getTextMuted

@Composable
fun ExecutiveSummaryScreen(nav: NavHostController, model: ExecutiveSummaryViewModel = viewModel()) {
    // Each collectAsState recomposes the screen when its flow emits. Only the dashboard state
    // picks which branch shows, so the chart values appear only once the dashboard is Ready.
    val dash by model.dashboard.collectAsState()
    val notesChart by model.notesChart.collectAsState()
    val revenueChart by model.revenueChart.collectAsState()
    val notesRange by model.notesRangeLabel.collectAsState()
    val revenueYear by model.revenueYear.collectAsState()

    // Keyed on Unit, this refresh runs once when the screen enters composition, not on every
    // recomposition. The error branch's retry calls the same refresh.
    LaunchedEffect(Unit) { model.refresh() }

    // The scaffold's back action pops this screen off the navigation back stack.
    AppScaffold(title = "Executive Summary", onBack = { nav.popBackStack() }) { modifier ->
        when (val state = dash) {
            is UiState.Loading -> LoadingBox()
            is UiState.Error -> ErrorBox(state.message, onRetry = { model.refresh() })
            is UiState.Ready -> {
                // Inside the Ready branch, state is smart-cast, so its data can be read directly.
                val d = state.data
                Column(
                    modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // ── KPI chips ──────────────────────────────────────────
                    KpiRow(d)

                    // ── Occupancy ring ─────────────────────────────────────
                    OccupancyRingCard(d)

                    // ── Trend bar chart ────────────────────────────────────
                    val trend = d.trend ?: emptyList()
                    // A null trend is turned into an empty list, and an empty list skips the whole
                    // card rather than showing an empty chart.
                    if (trend.isNotEmpty()) {
                        ChartCard(title = "Move-ins / Move-outs") {
                            TrendChart(trend)
                        }
                    }

                    // ── Progress notes chart ───────────────────────────────
                    ChartCard(title = "Progress notes by resident") {
                        // Unlike the other charts, NotesChart also receives the view model itself,
                        // along with the range label and the chart data.
                        NotesChart(notesRange, model, notesChart)
                    }

                    // ── Revenue chart ──────────────────────────────────────
                    ChartCard(title = "Gross revenue ($revenueYear)") {
                        // The revenue year appears only in the card title above; the chart gets
                        // just the chart data.
                        RevenueChart(revenueChart)
                    }
                }
            }
        }
    }
}

// ── KPI Row ───────────────────────────────────────────────────────────────────

@Composable
private fun KpiRow(d: com.syleza.careagapeseniorhomes.data.model.FacilityCensusDashboard) {
    // weight(1f) on every chip splits the row width equally. The three chips here each take a
    // third, while the two chips in the next row each take half, so they are wider.
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        KpiChip("Occupancy", "${d.occupancyPercent}%", Modifier.weight(1f))
        KpiChip("Residents", "${d.totalActive}/${d.totalCapacity}", Modifier.weight(1f))
        KpiChip("Open beds", "${d.openBeds}", Modifier.weight(1f))
    }
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The first $ is a literal dollar sign. "%,.2f" adds grouping and two decimals, so 12345.6
        // becomes "$12,345.60". Separators follow the default locale.
        KpiChip("Outstanding", "$${"%,.2f".format(d.totalOutstanding)}", Modifier.weight(1f))
        KpiChip("Open invoices", "${d.openInvoices}", Modifier.weight(1f))
    }
}

/**
 * Shows a small muted caption above a bold value in the brand colour, on a rounded card. The
 * caller's modifier supplies the row weight.
 */
@Composable
private fun KpiChip(label: String, value: String, modifier: Modifier = Modifier) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = getCardSurface()),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(Modifier.padding(12.dp)) {
            Text(label, color = getTextMuted(), fontSize = CkFontSize.caption)
            Text(value, color = getBrandPrimary(), fontSize = CkFontSize.label, fontWeight = FontWeight.Bold)
        }
    }
}

// ── Occupancy Ring ────────────────────────────────────────────────────────────

@Composable
private fun OccupancyRingCard(d: com.syleza.careagapeseniorhomes.data.model.FacilityCensusDashboard) {
    ChartCard(title = "Occupancy") {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Clamping keeps the arc between an empty and a full circle, and the ring's centre
            // text shows the clamped value. For example, 104 is drawn and labelled as 100%, while
            // the KPI chip shows the raw 104%.
            OccupancyRing(d.occupancyPercent.coerceIn(0, 100))
            Column {
                Text("${d.totalActive} occupied", fontWeight = FontWeight.SemiBold)
                Text("${d.openBeds} open · capacity ${d.totalCapacity}", color = getTextMuted(), fontSize = CkFontSize.caption)
            }
        }
    }
}

@Composable
private fun OccupancyRing(percent: Int) {
    // The percent is converted to degrees: 75 gives 0.75 × 360 = 270°, a three-quarter arc.
    val sweep = percent / 100f * 360f
    val brandPrimary = getBrandPrimary()
    val cardBorder = getCardBorder()
    Box(Modifier.size(110.dp), contentAlignment = Alignment.Center) {
        Canvas(Modifier.fillMaxSize().padding(8.dp)) {
            val stroke = Stroke(width = 14.dp.toPx(), cap = StrokeCap.Round)
            // Both arcs start at -90°, which is 12 o'clock, and sweep clockwise in a square whose
            // side is the canvas's shorter side. The stroke is centred on the arc outline, so half
            // of its 14dp width extends outside the canvas. The 8dp padding inside the 110dp box
            // leaves room for it.
            val arcSize = Size(size.minDimension, size.minDimension)
            // Track
            drawArc(cardBorder, -90f, 360f, false, topLeft = Offset.Zero, size = arcSize, style = stroke)
            // Fill
            drawArc(brandPrimary, -90f, sweep, false, topLeft = Offset.Zero, size = arcSize, style = stroke)
        }
        // The Box's centre alignment places this label in the middle of the ring drawn by the
        // Canvas.
        Text("$percent%", color = getBrandPrimary(), fontSize = CkFontSize.titleLarge, fontWeight = FontWeight.Bold)
    }
}

// ── Chart card wrapper ────────────────────────────────────────────────────────

@Composable
private fun ChartCard(title: String, content: @Composable () -> Unit) {
    // A full-width rounded card that lays out the section title, an 8dp gap, and then the caller's
    // content. The occupancy ring and all three charts use it.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = getCardSurface()),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(Modifier.padding(14.dp)) {
            SectionTitle(title)
            Spacer(Modifier.height(8.dp))
            content()
        }
    }
}
