/*
 * One chat message with sender, text, optional file details and send time, mapped from capitalised
 * JSON keys.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class ChatMessage(
    @SerializedName("ChatMessageId") val chatMessageId: Int = 0,
    val ChatConversationId: Int = 0,
    @SerializedName("SenderUserId") val senderUserId: Int = 0,
    @SerializedName("SenderName") val senderName: String = "",
    @SerializedName("MessageText") val messageText: String? = null,
    val MessageType: Int = 0,
    val FileName: String? = null,
    val FileUrl: String? = null,
    val FileSize: Long? = null,
    val FileContentType: String? = null,
    @SerializedName("SentDate") val sentDate: String? = null
)
