/*
 * Drives the invoice edit form. refresh fills invoice as a UiState through load, and separately
 * fills the resident picker and the line items, showing failures of that second part in message.
 * save goes through change with ids taken from the session. deleteInvoice calls the API directly
 * and runs onDone only after the server call returns without error.
 */
package com.syleza.careagapeseniorhomes.ui.billing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.BillingApi
import com.syleza.careagapeseniorhomes.data.api.ResidentApi
import com.syleza.careagapeseniorhomes.data.model.Invoice
import com.syleza.careagapeseniorhomes.data.model.InvoiceDetail
import com.syleza.careagapeseniorhomes.ui.FormViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** One invoice for the edit form (id 0 = new), its line items and the resident picker. */
class InvoiceEditViewModel(private val invoiceId: Int) : FormViewModel() {
    val invoice = MutableStateFlow<UiState<Invoice>>(UiState.Loading)
    val details = MutableStateFlow<List<InvoiceDetail>>(emptyList())
    val residents = MutableStateFlow<List<Pair<Int, String>>>(emptyList())

    /**
     * The second block has its own try, so its failure only sets message and does not put invoice
     * into an error state.
     */
    fun refresh() {
        load(invoice) {
            val s = session()
            ApiClient.create(BillingApi::class.java).getInvoiceForEdit(invoiceId, s.facilityId, 0, s.userId)
        }
        launch {
            try {
                val s = session()
                // Each resident becomes an (id, displayName) pair for the picker; a resident with
                // no usable name appears as "Resident #id".
                residents.value = ApiClient.create(ResidentApi::class.java).getActiveByFacility(s.facilityId, s.userId)
                    .map { it.facilityResidentId to it.displayName }
                // Line items are fetched only after the resident list succeeds. A new invoice (id
                // 0) keeps an empty list.
                if (invoiceId != 0) details.value = ApiClient.create(BillingApi::class.java).getInvoiceDetails(invoiceId)
            } catch (e: Exception) {
                message.value = friendlyMessage(e)
            }
        }
    }

    /**
     * FacilityId and UpdatedById are always replaced with the session's values. The invoice's own
     * id stays as the form sent it.
     */
    fun save(inv: Invoice, onDone: () -> Unit) = change(onDone = onDone) { s ->
        ApiClient.create(BillingApi::class.java).saveInvoice(inv.copy(FacilityId = s.facilityId, UpdatedById = s.userId))
    }

    /**
     * Does not go through change, so the saving flag is not set and no success message appears. A
     * failure leaves onDone uncalled and shows the error instead.
     */
    fun deleteInvoice(onDone: () -> Unit) {
        launch {
            try {
                ApiClient.create(BillingApi::class.java).deleteInvoice(invoiceId, session().userId)
                onDone()
            } catch (e: Exception) {
                message.value = friendlyMessage(e)
            }
        }
    }

    companion object {
        fun factory(invoiceId: Int): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = InvoiceEditViewModel(invoiceId) as T
        }
    }
}
