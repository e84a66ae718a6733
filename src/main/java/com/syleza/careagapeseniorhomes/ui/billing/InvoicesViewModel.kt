/*
 * Holds a facility's invoices as observable UI state, starting at Loading; refresh hands load the
 * invoices flow and a block that fetches invoices for the session's facility through the billing
 * API.
 */
package com.syleza.careagapeseniorhomes.ui.billing

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.BillingApi
import com.syleza.careagapeseniorhomes.data.model.Invoice
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

class InvoicesViewModel : BaseViewModel() {
    /**
     * Stays at Loading until a refresh has run load.
     */
    val invoices = MutableStateFlow<UiState<List<Invoice>>>(UiState.Loading)

    fun refresh() {
        load(invoices) {
            val s = session()
            ApiClient.create(BillingApi::class.java).getInvoices(s.facilityId)
        }
    }
}
