/*
 * Holds the prospect list as a UiState flow that starts in Loading, and refills it from the P2 API
 * scoped to the session's facility and user.
 */
package com.syleza.careagapeseniorhomes.ui.p2

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.P2Api
import com.syleza.careagapeseniorhomes.data.model.ProspectMobile
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** The facility's prospects (lead pipeline). */
class ProspectsViewModel : BaseViewModel() {
    val prospects = MutableStateFlow<UiState<List<ProspectMobile>>>(UiState.Loading)

    fun refresh() {
        load(prospects) {
            // The session supplies both ids the request needs, and only the response's Items list
            // is kept as the list data.
            val s = session()
            ApiClient.create(P2Api::class.java).getProspects(s.facilityId, s.userId).Items
        }
    }
}
