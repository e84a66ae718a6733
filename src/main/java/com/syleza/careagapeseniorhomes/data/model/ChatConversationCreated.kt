/*
 * Wraps the id of a newly created chat conversation; 0 by default.
 */
package com.syleza.careagapeseniorhomes.data.model

data class ChatConversationCreated(
    val ChatConversationId: Int = 0
)
