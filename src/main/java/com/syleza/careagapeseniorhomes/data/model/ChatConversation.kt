/*
 * Summarises one conversation for a list: title, other user, presence, last message and unread
 * count.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class ChatConversation(
    @SerializedName("ChatConversationId") val chatConversationId: Int = 0,
    @SerializedName("Title") val title: String = "",
    val ImagePath: String = "",
    val OtherUserId: Int = 0,
    val IsOnline: Boolean = false,
    @SerializedName("LastMessage") val lastMessage: String = "",
    val LastMessageDate: String? = null,
    @SerializedName("UnreadCount") val unreadCount: Int = 0
)
