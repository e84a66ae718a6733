package com.syleza.careagapeseniorhomes.ui.home

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.core.CryptoEngine
import com.syleza.careagapeseniorhomes.core.PacificTime
import com.syleza.careagapeseniorhomes.data.api.BillingApi
import com.syleza.careagapeseniorhomes.data.api.ClinicalApi
import com.syleza.careagapeseniorhomes.data.api.FacilityApi
import com.syleza.careagapeseniorhomes.data.model.ChartPoint
import com.syleza.careagapeseniorhomes.data.model.FacilityCensusDashboard
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * Executive-summary data: the census dashboard, the revenue chart and the
 * progress-notes chart with its [notesRangeLabel].
 */
class ExecutiveSummaryViewModel : BaseViewModel() {
    val dashboard = MutableStateFlow<UiState<FacilityCensusDashboard>>(UiState.Loading)
    val notesChart = MutableStateFlow<List<ChartPoint>>(emptyList())
    val revenueChart = MutableStateFlow<List<ChartPoint>>(emptyList())
    val notesRangeLabel = MutableStateFlow("")
    /**
     * Starts from the device's time zone; refresh() replaces it with the Pacific-time year, so the
     * two can differ around New Year.
     */
    val revenueYear = MutableStateFlow(Calendar.getInstance().get(Calendar.YEAR))
    val message = MutableStateFlow<String?>(null)
    private var notesJob: Job? = null

    /**
     * Starts three independent loads with no ordering between them; if several fail, the last to
     * fail sets message.
     */
    fun refresh() {
        load(dashboard) {
            val s = session()
            ApiClient.create(FacilityApi::class.java).getCensusDashboard(s.facilityId, s.userId)
        }
        // The revenue year is taken in Pacific time.
        launch {
            try {
                val s = session()
                val year = Calendar.getInstance(PacificTime.zone).get(Calendar.YEAR)
                // Set before the request, so the year updates even when the chart fetch fails.
                revenueYear.value = year
                val points = ApiClient.create(BillingApi::class.java).getAnnualChart(s.facilityId, year)
                // Months that carry an amount but no count use the amount as their count,
                // so they still show on the chart.
                revenueChart.value = points.map { point ->
                    if (point.count == 0.0 && point.value1 != 0.0) point.copy(count = point.value1) else point
                }
            } catch (e: Exception) {
                // On failure the previous revenueChart is kept and only message changes.
                message.value = friendlyMessage(e)
            }
        }
        // Default 1-month window.
        loadNotesChart(1)
    }

    /**
     * Loads the progress-notes chart for the last [monthsBack] month(s), keeping the
     * 12 points with the highest [ChartPoint.count].
     */
    fun loadNotesChart(monthsBack: Int) {
        // A newer range cancels the older request, so its answer can't overwrite the newer chart.
        notesJob?.cancel()
        notesJob = viewModelScope.launch {
            try {
                val s = session()
                // Dates are taken in Pacific time; the label uses an en dash.
                val fmt = PacificTime.formatter("M/d/yyyy")
                val end = Calendar.getInstance(PacificTime.zone)
                // Calendar clamps the day, so one month back from 3/31 gives the last day of
                // February. A monthsBack of 0 gives the same start and end date.
                val start = Calendar.getInstance(PacificTime.zone).apply { add(Calendar.MONTH, -monthsBack) }
                // Set before the request, so the label shows the new range even if the fetch
                // fails.
                notesRangeLabel.value = "${fmt.format(start.time)} – ${fmt.format(end.time)}"
                // Both dates go into the request path encrypted.
                val encStart = CryptoEngine.encryptPathSegment(fmt.format(start.time))
                val encEnd = CryptoEngine.encryptPathSegment(fmt.format(end.time))
                // The sort is stable, so points with equal counts keep the server's order. Fewer
                // than 12 points are all kept.
                notesChart.value = ApiClient.create(ClinicalApi::class.java)
                    .getProgressNoteChart(s.facilityId, encStart, encEnd)
                    .sortedByDescending { it.count }
                    .take(12)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // On failure the previous notesChart stays while the label already shows the new
                // range.
                message.value = friendlyMessage(e)
            }
        }
    }
}
