package com.syleza.careagapeseniorhomes.data.model

/**
 * Defaults let a partial payload parse; a null LastMessageDate is the only field without a value.
 */
data class ChatConversation(
    val ChatConversationId: Int = 0,
    val Title: String = "",
    val ImagePath: String = "",
    val OtherUserId: Int = 0,
    val IsOnline: Boolean = false,
    val LastMessage: String = "",
    val LastMessageDate: String? = null,
    val UnreadCount: Int = 0
)
