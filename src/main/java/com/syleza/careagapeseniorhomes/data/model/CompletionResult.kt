/*
 * Reports an ok flag, message and status, defaulting to false and empty strings.
 */
package com.syleza.careagapeseniorhomes.data.model

data class CompletionResult(
    val ok: Boolean = false,
    val message: String = "",
    val status: String = ""
)
