package com.syleza.careagapeseniorhomes.ui.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.P2Api
import com.syleza.careagapeseniorhomes.data.model.ChatMessage
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** Messages of one conversation, read-only; [myUserId] tells the user's own messages apart. */
class ChatThreadViewModel(private val conversationId: Int) : BaseViewModel() {
    val messages = MutableStateFlow<UiState<List<ChatMessage>>>(UiState.Loading)
    val myUserId = MutableStateFlow(0)

    /** A silent refresh keeps what is shown until the new messages arrive. */
    fun refresh(silent: Boolean = false) {
        if (!silent) messages.value = UiState.Loading
        launch {
            try {
                val s = session()
                myUserId.value = s.userId
                messages.value = UiState.Ready(ApiClient.create(P2Api::class.java).getChatMessages(conversationId, s.userId))
            } catch (e: Exception) {
                messages.value = UiState.Error(friendlyMessage(e))
            }
        }
    }

    companion object {
        fun factory(conversationId: Int): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ChatThreadViewModel(conversationId) as T
        }
    }
}
