/*
 * Sends the question with the session's facility and user ids to P2Api.aiAsk and publishes the
 * response through load into answer.
 */
package com.syleza.careagapeseniorhomes.ui.p2

import com.google.gson.JsonObject
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.P2Api
import com.syleza.careagapeseniorhomes.data.model.AiAskResponse
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** Sends a question to the facility's AI search and holds its answer and matching records. */
class AiAssistantViewModel : BaseViewModel() {
    /**
     * Starts Ready with an empty AiAskResponse rather than Loading, so the screen is usable before
     * any request.
     */
    val answer = MutableStateFlow<UiState<AiAskResponse>>(UiState.Ready(AiAskResponse()))

    fun ask(question: String) {
        load(answer) {
            val s = session()
            // The request body is built by hand as a JsonObject with question, facilityId and
            // userId properties.
            ApiClient.create(P2Api::class.java).aiAsk(JsonObject().apply {
                addProperty("question", question)
                addProperty("facilityId", s.facilityId)
                addProperty("userId", s.userId)
            })
        }
    }
}
