/*
 * Holds one form's short code, display label and key, all required strings.
 */
package com.syleza.careagapeseniorhomes.data.model

data class LicFormEntry(
    val code: String,
    val label: String,
    val key: String,
)
