package com.syleza.careagapeseniorhomes.data.model

/** Result of a save operation. */
data class SaveResult(
    val ok: Boolean = false,
    val message: String? = null,
)
