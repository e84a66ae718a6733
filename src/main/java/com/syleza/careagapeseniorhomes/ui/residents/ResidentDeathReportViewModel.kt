/*
 * Loads and saves one resident's death report. refresh() treats a 404 as "no report yet" and
 * publishes a blank report for the resident rather than an error. save() always stamps the
 * resident and the acting user on the report before sending it.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.ScheduleApi
import com.syleza.careagapeseniorhomes.data.model.DeathReport
import com.syleza.careagapeseniorhomes.ui.FormViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import retrofit2.HttpException

/** The resident's death report (LIC 624A); a resident without one gets a new, empty report. */
class ResidentDeathReportViewModel(private val residentId: Int) : FormViewModel() {
    val report = MutableStateFlow<UiState<DeathReport>>(UiState.Loading)

    fun refresh() {
        // Any exception thrown here, including the HttpException below, becomes the Error state
        // through load().
        load(report) {
            val response = ApiClient.create(ScheduleApi::class.java).getDeathReport(residentId)
            when {
                // No report exists yet, so a new one is started for this resident.
                response.code() == 404 -> DeathReport(FacilityResidentId = residentId)
                // Any other unsuccessful status is thrown so load() reports it.
                !response.isSuccessful -> throw HttpException(response)
                else -> response.body() ?: DeathReport(FacilityResidentId = residentId)
            }
        }
    }

    /**
     * The copy overwrites resident and updater, so a report loaded for the resident is saved for
     * the same resident by the session user.
     */
    fun save(r: DeathReport, onDone: () -> Unit) = change(onDone = onDone) { s ->
        ApiClient.create(ScheduleApi::class.java)
            .saveDeathReport(r.copy(FacilityResidentId = residentId, UpdatedById = s.userId))
    }

    /**
     * Builds the view model with the resident id through an unchecked cast, whatever class is
     * asked for.
     */
    companion object {
        fun factory(residentId: Int): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ResidentDeathReportViewModel(residentId) as T
        }
    }
}
