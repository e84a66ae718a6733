/*
 * Holds the chat conversation list as UI state, starting at Loading, and hands it to the inherited
 * load helper each time refresh runs.
 */
package com.syleza.careagapeseniorhomes.ui.chat

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.P2Api
import com.syleza.careagapeseniorhomes.data.model.ChatConversation
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

class ChatContactsViewModel : BaseViewModel() {
    val conversations = MutableStateFlow<UiState<List<ChatConversation>>>(UiState.Loading)

    fun refresh() {
        load(conversations) {
            val session = session()
            // Builds a fresh P2Api client on every refresh and asks for the current session user's
            // conversations.
            ApiClient.create(P2Api::class.java).getChatConversations(session.userId)
        }
    }
}
