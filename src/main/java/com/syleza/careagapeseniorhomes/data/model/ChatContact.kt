/*
 * Describes a chat contact's id, name, image path and online status.
 */
package com.syleza.careagapeseniorhomes.data.model

data class ChatContact(
    val UserId: Int = 0,
    val FullName: String = "",
    val ImagePath: String = "",
    val IsOnline: Boolean = false
)
