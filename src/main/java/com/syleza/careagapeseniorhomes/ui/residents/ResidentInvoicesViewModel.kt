/*
 * Fetches the invoices of one resident through BillingApi, for the session's facility, into a flow
 * that starts as Loading.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.BillingApi
import com.syleza.careagapeseniorhomes.data.model.Invoice
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** The invoices of one resident in the session's facility. */
class ResidentInvoicesViewModel(private val residentId: Int) : BaseViewModel() {
    val invoices = MutableStateFlow<UiState<List<Invoice>>>(UiState.Loading)

    fun refresh() {
        load(invoices) {
            // session() is read inside the load block, so each refresh uses the facility current
            // at that moment.
            ApiClient.create(BillingApi::class.java).getInvoicesByResident(session().facilityId, residentId)
        }
    }

    companion object {
        /**
         * Passes the resident id into the constructor, which the default viewModel() factory can't
         * do.
         */
        fun factory(id: Int): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ResidentInvoicesViewModel(id) as T
        }
    }
}
