/*
 * Backs the gross revenue billing screen by holding periods, revenue rows, payments, payment
 * categories and an annual chart in state flows, all fetched through BillingApi for the session's
 * facility. refresh loads the periods and then picks a period, and picking a period reloads its
 * rows and payments. Each write stamps the session's facility and user ids on what it sends.
 * Afterwards it reloads the selected period, except adding a period, which re-runs refresh.
 * Failures are turned into text in message, and the payment, expense and row edits raise saving
 * while their call runs.
 */
package com.syleza.careagapeseniorhomes.ui.billing

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.BillingApi
import com.syleza.careagapeseniorhomes.data.model.ChartPoint
import com.syleza.careagapeseniorhomes.data.model.GrossRevenue
import com.syleza.careagapeseniorhomes.data.model.GrossRevenuePayment
import com.syleza.careagapeseniorhomes.data.model.GrossRevenuePaymentCategory
import com.syleza.careagapeseniorhomes.data.model.GrossRevenuePeriod
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow

class GrossRevenueViewModel : BaseViewModel() {
    val periods = MutableStateFlow<UiState<List<GrossRevenuePeriod>>>(UiState.Loading)
    val rows = MutableStateFlow<UiState<List<GrossRevenue>>>(UiState.Loading)
    val payments = MutableStateFlow<UiState<List<GrossRevenuePayment>>>(UiState.Loading)
    /**
     * Unlike the three UiState flows, categories and chart are plain lists that start empty, so
     * the screen cannot tell "still loading" from "nothing returned".
     */
    val categories = MutableStateFlow<List<GrossRevenuePaymentCategory>>(emptyList())
    val chart = MutableStateFlow<List<ChartPoint>>(emptyList())
    /**
     * Stays null until refresh finds at least one period; every edit method returns without doing
     * anything while it is null.
     */
    val selectedPeriod = MutableStateFlow<GrossRevenuePeriod?>(null)
    /**
     * A single slot shared by validation errors, server errors and success notes, so the latest
     * write wins.
     */
    val message = MutableStateFlow<String?>(null)
    val saving = MutableStateFlow(false)

    fun refresh() {
        load(periods) {
            val session = session()
            // The also block runs the selection before the list is handed back to load. If the
            // previously selected id is still present, that fresh object is re-selected; if it is
            // gone, the first period is used; an empty list leaves the selection and the rows and
            // payments untouched.
            ApiClient.create(BillingApi::class.java).getPeriods(session.facilityId).map { it.fromDropdown() }.also { found ->
                val current = selectedPeriod.value?.grossRevenuePeriodId?.let { id -> found.firstOrNull { it.grossRevenuePeriodId == id } }
                when {
                    current != null -> selectPeriod(current)
                    found.isNotEmpty() -> selectPeriod(found.first())
                }
            }
        }
        // Runs separately from the periods load, so a chart or category failure never affects
        // periods. Categories are fetched even when the chart fails; a failure keeps that list's
        // old value and shows its message.
        launch {
            try {
                val session = session()
                val points = ApiClient.create(BillingApi::class.java)
                    .getAnnualChart(session.facilityId, Calendar.getInstance().get(Calendar.YEAR))
                chart.value = points.map { it.withCountFromValue1() }
            } catch (e: Exception) {
                message.value = friendlyMessage(e)
            }
            try {
                categories.value = ApiClient.create(BillingApi::class.java).getPaymentCategories().map { it.fromDropdown() }
            } catch (e: Exception) {
                message.value = friendlyMessage(e)
            }
        }
    }

    /**
     * The selection is set first, and both loads capture period.grossRevenuePeriodId at call time.
     */
    fun selectPeriod(period: GrossRevenuePeriod) {
        selectedPeriod.value = period
        load(rows) {
            val session = session()
            ApiClient.create(BillingApi::class.java).getGrossRevenueRows(session.facilityId, period.grossRevenuePeriodId)
        }
        load(payments) {
            val session = session()
            ApiClient.create(BillingApi::class.java).getPayments(session.facilityId, period.grossRevenuePeriodId)
        }
    }

    /**
     * A null period is ignored and the current selection and lists are kept.
     */
    fun selectPeriodAndLoadPayments(period: GrossRevenuePeriod?) {
        if (period != null) selectPeriod(period)
    }

    fun addPeriod() {
        launch {
            try {
                val session = session()
                val now = Calendar.getInstance()
                // These defaults apply when periods is not Ready or holds no usable entry;
                // Calendar.MONTH is zero-based, so January gives period 1.
                var nextYear = now.get(Calendar.YEAR)
                var nextPeriod = now.get(Calendar.MONTH) + 1
                (periods.value as? UiState.Ready)
                    ?.data
                    ?.filter { it.year > 0 && it.period > 0 }
                    ?.maxWithOrNull(compareBy<GrossRevenuePeriod> { it.year }.thenBy { it.period })
                    ?.let { latest ->
                        nextYear = latest.year
                        // Periods with a non-positive year or period are skipped; the latest is
                        // ordered by year, then period. A latest period of 7 gives 8 in the same
                        // year.
                        nextPeriod = latest.period + 1
                        // Rolls over the year: a latest period of 12 in year Y gives period 1 of
                        // year Y+1.
                        if (nextPeriod > 12) {
                            nextPeriod = 1
                            nextYear += 1
                        }
                    }
                val created = ApiClient.create(BillingApi::class.java).addPeriod(
                    GrossRevenuePeriod(
                        facilityId = session.facilityId,
                        userId = session.userId,
                        period = nextPeriod,
                        year = nextYear,
                        escalationRate = 27.0
                    )
                )
                // A non-numeric text reply is an error message from the server.
                if (created.isJsonPrimitive && created.asJsonPrimitive.isString &&
                    created.asString.isNotBlank() && created.asString.toIntOrNull() == null
                ) {
                    // The selection is kept, so refresh re-selects the same period.
                    message.value = created.asString
                } else {
                    // Clearing the selection makes refresh fall back to the first period in the
                    // returned list, which need not be the one just created.
                    selectedPeriod.value = null
                }
                // Runs after either branch, but not when the call throws.
                refresh()
            } catch (e: Exception) {
                message.value = friendlyMessage(e)
            }
        }
    }

    fun addAllResidents() {
        // Captured before launching, so a selection change during the call does not change what is
        // reloaded.
        val period = selectedPeriod.value ?: return
        launch {
            try {
                val session = session()
                ApiClient.create(BillingApi::class.java)
                    .addAllResidents(period.copy(facilityId = session.facilityId, userId = session.userId))
                selectPeriod(period)
            } catch (e: Exception) {
                message.value = friendlyMessage(e)
            }
        }
    }

    fun savePayment(payment: GrossRevenuePayment, onDone: () -> Unit) {
        when {
            // Checked in this order before any network call, so a zero amount with no date reports
            // only the amount.
            payment.paymentAmount <= 0.0 -> message.value = "Payment amount should be greater than zero."
            payment.paymentDate.isNullOrBlank() -> message.value = "Please specify payment date."
            else -> {
                // With valid input but no selected period the method returns silently and onDone
                // is never called.
                val period = selectedPeriod.value ?: return
                launch {
                    saving.value = true
                    // Clears any earlier message so a stale error is not shown during the save.
                    message.value = null
                    try {
                        val session = session()
                        // The payment's own period id is replaced by the selected period's.
                        ApiClient.create(BillingApi::class.java).savePayment(payment.copy(facilityId = session.facilityId, grossRevenuePeriodId = period.grossRevenuePeriodId, userId = session.userId))
                        selectPeriod(period)
                        // Called only after the save and the reload request succeed; on failure
                        // the caller's dialog stays open with the error in message.
                        onDone()
                    } catch (e: Exception) {
                        message.value = friendlyMessage(e)
                    } finally {
                        // Reset on success and failure alike so the UI is not left busy.
                        saving.value = false
                    }
                }
            }
        }
    }

    fun deletePayment(payment: GrossRevenuePayment, onDone: () -> Unit) {
        val period = selectedPeriod.value ?: return
        launch {
            saving.value = true
            message.value = null
            try {
                val session = session()
                // Only facility and user are overwritten here; the payment keeps its own period
                // id.
                ApiClient.create(BillingApi::class.java).deletePayment(payment.copy(facilityId = session.facilityId, userId = session.userId))
                selectPeriod(period)
                onDone()
            } catch (e: Exception) {
                message.value = friendlyMessage(e)
            } finally {
                saving.value = false
            }
        }
    }

    fun saveOperatingExpense(amount: String, onDone: () -> Unit) {
        // The amount is sent as text without numeric checks; a blank entry becomes "0".
        val period = selectedPeriod.value ?: return
        launch {
            saving.value = true
            message.value = null
            try {
                val session = session()
                ApiClient.create(BillingApi::class.java).updateOperatingExpense(
                    GrossRevenue(
                        grossRevenuePeriodId = period.grossRevenuePeriodId,
                        facilityId = session.facilityId,
                        operatingExpense = amount.ifBlank { "0" },
                        userId = session.userId
                    )
                )
                // Set before the reload, so the success note stays visible unless a later failure
                // replaces it.
                message.value = "Operating expense saved."
                selectPeriod(period)
                onDone()
            } catch (e: Exception) {
                message.value = friendlyMessage(e)
            } finally {
                saving.value = false
            }
        }
    }

    fun saveRow(row: GrossRevenue, onDone: () -> Unit) {
        val period = selectedPeriod.value ?: return
        // Computed from the row as passed in, before launching, and sent as text with two
        // decimals: 3.5 hours at 20.0 gives "70.00", always with a point (Locale.US).
        val grossRevenue = row.habilitationHours * row.habilitationRate
        launch {
            saving.value = true
            message.value = null
            try {
                val session = session()
                // The row's period, facility and user come from the selection and session, not
                // from the row.
                ApiClient.create(BillingApi::class.java).updateGrossRevenueRow(
                    row.copy(
                        grossRevenuePeriodId = period.grossRevenuePeriodId,
                        facilityId = session.facilityId,
                        userId = session.userId,
                        habilitationGross = String.format(Locale.US, "%.2f", grossRevenue)
                    )
                )
                message.value = "Row saved."
                selectPeriod(period)
                onDone()
            } catch (e: Exception) {
                message.value = friendlyMessage(e)
            } finally {
                saving.value = false
            }
        }
    }

    fun deleteRow(row: GrossRevenue, onDone: () -> Unit) {
        val period = selectedPeriod.value ?: return
        launch {
            saving.value = true
            message.value = null
            try {
                val session = session()
                // Unlike saveRow, the row's period id is not replaced before deleting.
                ApiClient.create(BillingApi::class.java).deleteGrossRevenueRow(row.copy(facilityId = session.facilityId, userId = session.userId))
                selectPeriod(period)
                onDone()
            } catch (e: Exception) {
                message.value = friendlyMessage(e)
            } finally {
                saving.value = false
            }
        }
    }
}
