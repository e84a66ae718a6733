/*
 * Loads one resident for the hub header and records in the same refresh whether the session is an
 * admin login.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.ResidentApi
import com.syleza.careagapeseniorhomes.data.model.FacilityResident
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** One resident for the hub header; isOffice is true for an admin (office) login. */
class ResidentHubViewModel(private val residentId: Int) : BaseViewModel() {
    val resident = MutableStateFlow<UiState<FacilityResident>>(UiState.Loading)
    val isOffice = MutableStateFlow(false)

    fun refresh() {
        load(resident) {
            // isOffice is set inside the load block before the fetch, so it updates even when
            // getById then fails; it stays false until refresh first runs.
            isOffice.value = session().isAdmin
            ApiClient.create(ResidentApi::class.java).getById(residentId)
        }
    }

    companion object {
        /**
         * The factory passes the resident id into the constructor, which the default no-argument
         * factory used by viewModel() can't do.
         */
        fun factory(residentId: Int): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ResidentHubViewModel(residentId) as T
        }
    }
}
