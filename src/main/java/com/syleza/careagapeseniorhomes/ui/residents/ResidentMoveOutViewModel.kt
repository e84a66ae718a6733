/*
 * Moves a resident out: it sends the left date, reason and session user in a JSON body to the
 * moveOut endpoint, then sets message and done from the server's reply.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonObject
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.ResidentApi
import com.syleza.careagapeseniorhomes.ui.FormViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/** Moves a resident out: sets the left date and reason, making the resident inactive. */
class ResidentMoveOutViewModel(private val residentId: Int) : FormViewModel() {
    val done = MutableStateFlow(false)

    fun moveOut(date: String, reason: String) = change(null) { s ->
        val body = JsonObject().apply {
            addProperty("FacilityResidentId", residentId)
            // date and reason go as given; nothing here checks that they are empty or well formed.
            addProperty("LeftDate", date)
            addProperty("ReasonForLeavingFacility", reason)
            addProperty("UpdatedById", s.userId)
        }
        val result = ApiClient.create(ResidentApi::class.java).moveOut(body)
        // The server's Message wins whenever it is not null, even on success; the fallback text
        // applies only when it is null, for example Success true gives "Moved out.".
        message.value = result.Message ?: if (result.Success) "Moved out." else "Move out failed."
        // done mirrors Success, so a screen watching it can tell a failed move out from a finished
        // one.
        done.value = result.Success
    }

    companion object {
        fun factory(residentId: Int): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ResidentMoveOutViewModel(residentId) as T
        }
    }
}
