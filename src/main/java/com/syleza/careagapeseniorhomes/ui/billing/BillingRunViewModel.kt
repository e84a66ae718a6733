package com.syleza.careagapeseniorhomes.ui.billing

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.BillingApi
import com.syleza.careagapeseniorhomes.data.model.BillingRunResult
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Admin billing run: previews and generates the monthly draft invoices for the
 * session's facility.
 */
class BillingRunViewModel : BaseViewModel() {
    val preview = MutableStateFlow<BillingRunResult?>(null)
    val busy = MutableStateFlow(false)
    val message = MutableStateFlow<String?>(null)
    val generated = MutableStateFlow(false)
    /** Year and month of the last preview; generate runs for these. */
    private var previewed: Pair<Int, Int>? = null

    /**
     * Each preview clears the old message and the generated flag, so a result from an earlier run
     * is never shown as current.
     */
    fun preview(year: Int, month: Int) {
        launch {
            busy.value = true; message.value = null; generated.value = false
            previewed = year to month
            try {
                val s = session()
                val api = ApiClient.create(BillingApi::class.java)
                // Runs for the session's facility and user. A failure clears preview, so the
                // screen never shows stale numbers next to an error.
                preview.value = api.previewBillingRun(s.facilityId, year, month, s.userId)
            } catch (e: Exception) { message.value = friendlyMessage(e); preview.value = null }
            finally { busy.value = false }
        }
    }

    fun generate() {
        val (year, month) = previewed ?: return
        launch {
            // The generated flag is not reset here. After one success it stays true until the next
            // preview.
            busy.value = true; message.value = null
            try {
                val s = session()
                val api = ApiClient.create(BillingApi::class.java)
                val r = api.generateBillingRun(s.facilityId, year, month, s.userId)
                // The generate result replaces the preview, so the screen shows what was actually
                // created.
                preview.value = r
                generated.value = true
                // For example, created=3, skipped=1 and totalAmount=1234.5 give "3 draft
                // invoice(s) created; 1 skipped. Total: $1,234.50". The grouping separator comes
                // from the default locale.
                message.value = "${r.created} draft invoice(s) created; ${r.skipped} skipped. " +
                    "Total: $${String.format("%,.2f", r.totalAmount)}"
            } catch (e: Exception) { message.value = friendlyMessage(e) }
            finally { busy.value = false }
        }
    }
}
