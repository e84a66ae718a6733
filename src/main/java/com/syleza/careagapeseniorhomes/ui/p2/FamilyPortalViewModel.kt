/*
 * Loads the facility's family portal summary into portal through load. revoke sends the listed
 * user's own fields plus facilityId, sets a message from the reply, and reloads the summary after
 * a success.
 */
package com.syleza.careagapeseniorhomes.ui.p2

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.P2Api
import com.syleza.careagapeseniorhomes.data.model.FamilyPortalSummaryMobile
import com.syleza.careagapeseniorhomes.data.model.FamilyPortalUserMobile
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** Family portal: whether it is on, its users, revoking one. */
class FamilyPortalViewModel : BaseViewModel() {
    val portal = MutableStateFlow<UiState<FamilyPortalSummaryMobile>>(UiState.Loading)
    val message = MutableStateFlow<String?>(null)

    fun refresh() {
        load(portal) {
            val s = session()
            ApiClient.create(P2Api::class.java).getFamilyPortal(s.facilityId, s.userId)
        }
    }

    /** The body is the user as listed (userId, name, ...), plus the facility. */
    fun revoke(user: FamilyPortalUserMobile) {
        launch {
            // The old message is cleared first, so a banner always reflects this attempt.
            message.value = null
            try {
                // Serialized with ApiClient.gson, so the JSON keys are FamilyPortalUserMobile's
                // own property names.
                val body = ApiClient.gson.toJsonTree(user).asJsonObject
                body.addProperty("facilityId", session().facilityId)
                val r = ApiClient.create(P2Api::class.java).revokeFamilyPortal(body)
                // On failure the server's message is used, or "Not revoked." when it sends none.
                message.value = if (r.ok) "Access revoked." else r.message ?: "Not revoked."
                // Reloading removes the revoked user from the list shown.
                if (r.ok) refresh()
            } catch (e: Exception) {
                // Any exception, including a network error, ends up as a message here; the portal
                // state is left as it was.
                message.value = friendlyMessage(e)
            }
        }
    }
}
