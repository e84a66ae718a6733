/*
 * Backs the form for one invoice line. refresh fills the activity list and, for an existing line,
 * the line itself. save goes through FormViewModel.change, which sets saving and message and calls
 * onDone only when the save succeeds. The invoice and line ids come from the constructor, not from
 * the form.
 */
package com.syleza.careagapeseniorhomes.ui.billing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.BillingApi
import com.syleza.careagapeseniorhomes.data.model.InvoiceActivity
import com.syleza.careagapeseniorhomes.data.model.InvoiceDetail
import com.syleza.careagapeseniorhomes.ui.FormViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/** One line item of an invoice (detailId 0 = new line) and the activity picker. */
class InvoiceDetailEditViewModel(private val invoiceId: Int, private val detailId: Int) : FormViewModel() {
    val activities = MutableStateFlow<List<InvoiceActivity>>(emptyList())
    val existing = MutableStateFlow<InvoiceDetail?>(null)

    /**
     * Activities load first. If that call throws, the line is not fetched, existing stays null,
     * and the error goes to message.
     */
    fun refresh() {
        launch {
            try {
                val api = ApiClient.create(BillingApi::class.java)
                activities.value = api.getInvoiceActivities()
                // For a new line (detailId 0) existing stays null, which the form can read as
                // "nothing to prefill".
                if (detailId != 0) existing.value = api.getInvoiceDetail(detailId)
            } catch (e: Exception) {
                message.value = friendlyMessage(e)
            }
        }
    }

    /** The line always goes to this screen's invoice; a new line starts with InvoiceId 0. */
    fun save(detail: InvoiceDetail, onDone: () -> Unit) = change(onDone = onDone) { s ->
        ApiClient.create(BillingApi::class.java)
            .saveInvoiceDetail(detail.copy(InvoiceDetailId = detailId, InvoiceId = invoiceId, UpdatedById = s.userId))
    }

    companion object {
        /**
         * Passes both route ids into the constructor, which the default ViewModel factory cannot
         * do.
         */
        fun factory(invoiceId: Int, detailId: Int): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = InvoiceDetailEditViewModel(invoiceId, detailId) as T
        }
    }
}
