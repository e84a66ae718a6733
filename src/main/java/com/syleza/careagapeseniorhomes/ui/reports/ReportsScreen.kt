/*
 * Shows the facility census dashboard: it collects the view model's dashboard state, starts a
 * refresh when the screen opens, and renders a loading box, an error box with retry, or a lazy
 * list. The list puts metric cards first, then one row per trend point, then a downloads section.
 * Data moves only from the view model into the UI. The only calls back to the view model are
 * refresh, and reading its report endpoint, which is used to build a PDF route to navigate to.
 */
package com.syleza.careagapeseniorhomes.ui.reports

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.data.model.FacilityCensusDashboard
import com.syleza.careagapeseniorhomes.data.model.FacilityCensusTrend
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.InfoRow
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.SectionTitle
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.cardSurface
import com.syleza.careagapeseniorhomes.ui.theme.textSecondary

@Composable
fun ReportsScreen(nav: NavHostController, model: ReportsViewModel = viewModel()) {
    val state by model.dashboard.collectAsState()
    // Keyed on Unit, so this runs once each time the screen enters composition, not on every
    // recomposition; coming back from the PDF viewer enters it again and refreshes again.
    LaunchedEffect(Unit) { model.refresh() }

    AppScaffold(title = "Reports", onBack = { nav.popBackStack() }) { modifier ->
        when (val s = state) {
            is UiState.Loading -> LoadingBox()
            is UiState.Error -> ErrorBox(s.message) { model.refresh() }
            is UiState.Ready -> {
                val data = s.data
                LazyColumn(
                    modifier = modifier.fillMaxSize(),
                ) {
                    item { ReportsHeader(data) }
                    // A null trend becomes an empty list, giving zero rows; the header hides its
                    // section title in the same case.
                    val trend = data.trend.orEmpty()
                    items(trend) { point ->
                        ReportsTrendItem(point)
                    }
                    // The footer is the last list item, so the downloads scroll after the trend
                    // rows instead of staying pinned.
                    item { ReportsFooter(model, nav) }
                }
            }
        }
    }
}

/**
 * Each entry is label, key, description: the key is passed to the report endpoint, and the label
 * becomes the PDF route's title.
 */
private val reportDownloads = listOf(
    Triple("Resident roster (LIC 9020)", "resident-roster", "Census roster for licensing"),
    Triple("Personnel report", "personnel-report", "Full personnel compliance report"),
    Triple("Personnel directory", "personnel-list", "Staff contact directory"),
)

@Composable
private fun MetricCard(title: String, value: String, modifier: Modifier = Modifier) {
    Card(
        modifier = modifier.padding(4.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = cardSurface),
    ) {
        Column(Modifier.padding(14.dp)) {
            Text(title, color = textSecondary, fontSize = CkFontSize.caption)
            Text(
                value,
                color = MaterialTheme.colorScheme.primary,
                fontSize = CkFontSize.body,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

// Census figures in two rows of metric cards, then the title of the move-in / move-out rows.
@Composable
private fun ReportsHeader(data: FacilityCensusDashboard) {
    Column(Modifier.padding(8.dp)) {
        Row(Modifier.fillMaxWidth()) {
            // Equal weights split the row into thirds here and into halves in the second row.
            MetricCard("Occupancy", "${data.occupancyPercent}%", Modifier.weight(1f))
            MetricCard("Residents", "${data.totalActive}/${data.totalCapacity}", Modifier.weight(1f))
            MetricCard("Open beds", "${data.openBeds}", Modifier.weight(1f))
        }
        Row(Modifier.fillMaxWidth()) {
            // The leading $ is a literal sign before the template; 1234.5 becomes "$1,234.50",
            // with separators from the device's default locale.
            MetricCard("Outstanding", "$${"%,.2f".format(data.totalOutstanding)}", Modifier.weight(1f))
            MetricCard("Open invoices", "${data.openInvoices}", Modifier.weight(1f))
        }
    }
    if (!data.trend.isNullOrEmpty()) SectionTitle("Move-ins / move-outs")
}

@Composable
private fun ReportsTrendItem(point: FacilityCensusTrend) {
    // A missing month label shows as an empty label rather than failing.
    InfoRow(point.monthLabel.orEmpty(), "${point.moveIns} in · ${point.moveOuts} out")
}

// Each report opens in the PDF viewer, which fetches the file's path from the report endpoint.
@Composable
private fun ReportsFooter(model: ReportsViewModel, nav: NavHostController) {
    // Collected here so each tap builds its URL from the latest endpoint value.
    val endpoint by model.reportEndpoint.collectAsState()
    SectionTitle("Downloads")
    reportDownloads.forEach { (label, key, description) ->
        CardListItem(title = label, subtitle = description, icon = Icons.Default.Description) {
            nav.navigate(Routes.pdfResolve(label, endpoint(key)))
        }
    }
}
