/*
 * Supplies one prospect to the edit form and saves it through FormViewModel's change. refresh
 * gives a new prospect with the session's facility for id 0, and otherwise searches the facility's
 * prospect list for the id. save serializes the prospect, adds the acting user, and reports the
 * result through message. The factory passes prospectId in, since the default factory can only
 * call a no-argument constructor.
 */
package com.syleza.careagapeseniorhomes.ui.p2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.P2Api
import com.syleza.careagapeseniorhomes.data.model.ProspectMobile
import com.syleza.careagapeseniorhomes.ui.FormViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** One prospect for the edit form (id 0 = new); there is no get-by-id, so it comes from the list. */
class ProspectEditViewModel(private val prospectId: Int) : FormViewModel() {
    val prospect = MutableStateFlow<UiState<ProspectMobile>>(UiState.Loading)

    fun refresh() {
        load(prospect) {
            val s = session()
            // A new prospect starts with the session's facility id. For an existing id that is not
            // in the list, first throws NoSuchElementException inside load.
            if (prospectId == 0) ProspectMobile(FacilityId = s.facilityId)
            else ApiClient.create(P2Api::class.java).getProspects(s.facilityId, s.userId).Items.first { it.ProspectId == prospectId }.forEditing()
        }
    }

    /** The body carries ProspectMobile's own field names, plus the acting userId. */
    fun save(p: ProspectMobile, onDone: () -> Unit) = change(null) { s ->
        val body = ApiClient.gson.toJsonTree(p.copy(FacilityId = s.facilityId)).asJsonObject
        // The user id is added after serialization, because ProspectMobile has no field for it.
        body.addProperty("userId", s.userId)
        val r = ApiClient.create(P2Api::class.java).saveProspect(body)
        // A failed save shows the server's message, or "Not saved." when there is none.
        message.value = if (r.ok) "Saved." else r.message ?: "Not saved."
        if (r.ok) onDone()
    }

    companion object {
        /**
         * The unchecked cast holds only because this factory is used only to request
         * ProspectEditViewModel.
         */
        fun factory(prospectId: Int): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ProspectEditViewModel(prospectId) as T
        }
    }
}
