/*
 * Carries a success flag and an optional message, both defaulted.
 */
package com.syleza.careagapeseniorhomes.data.model

data class MoveOutResult(
    val Success: Boolean = false,
    val Message: String? = null,
)
