/*
 * Loads the facility's website settings into a UiState flow and saves edited settings back,
 * reloading them after a successful save.
 */
package com.syleza.careagapeseniorhomes.ui.p2

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.P2Api
import com.syleza.careagapeseniorhomes.data.model.FacilityWebsiteMobile
import com.syleza.careagapeseniorhomes.ui.FormViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** The facility's public website settings. */
class WebsiteViewModel : FormViewModel() {
    val site = MutableStateFlow<UiState<FacilityWebsiteMobile>>(UiState.Loading)

    fun refresh() {
        load(site) {
            val s = session()
            ApiClient.create(P2Api::class.java).getWebsite(s.facilityId, s.userId)
        }
    }

    /** The body has the same keys the GET returns, plus the acting userId. */
    fun save(w: FacilityWebsiteMobile) = change(null) { s ->
        val body = ApiClient.gson.toJsonTree(w.copy(FacilityId = s.facilityId)).asJsonObject
        // The facility id in the body comes from the session and replaces whatever the draft held.
        // The acting user's id is added next to the serialized fields.
        body.addProperty("userId", s.userId)
        val r = ApiClient.create(P2Api::class.java).saveWebsite(body)
        // The screen compares this text against "Saved."; a rejected save shows the server's
        // message, or "Not saved." when there is none.
        message.value = if (r.ok) "Saved." else r.message ?: "Not saved."
        // The refresh emits new Ready data, which resets the screen's draft.
        if (r.ok) refresh()
    }
}
