package com.syleza.careagapeseniorhomes.data.model

/**
 * Zero means no id; fromDropdown then parses Value, so Value " 12 " gives 12 and an unparsable
 * Value leaves 0.
 */
data class ActivityLogCategory(
    val ActivityLogCategoryId: Int = 0,
    val CategoryName: String? = null,
    val Text: String? = null,
    val Value: String? = null
) {
    // Fills a missing id from Value and a missing name from Text.
    fun fromDropdown(): ActivityLogCategory = copy(
        ActivityLogCategoryId = ActivityLogCategoryId.takeIf { it != 0 } ?: Value?.trim()?.toIntOrNull() ?: 0,
        CategoryName          = CategoryName ?: Text
    )
}
