package com.syleza.careagapeseniorhomes.data.model

/**
 * Every field defaults, so a row with only an id is valid. A null, empty or whitespace-only title
 * shows as "Saved form".
 */
data class LicFormRow(
    val id: Int = 0,
    val date: String? = null,
    val title: String? = null,
    val detail: String? = null,
) {
    /** The title, or a generic label when it is missing or blank. */
    val displayTitle: String
        get() = title?.takeIf { it.isNotBlank() } ?: "Saved form"
}
