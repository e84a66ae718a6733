package com.syleza.careagapeseniorhomes.data.model

/**
 * A nonzero own id or category always wins; fromDropdown uses Value or categoryId only when the
 * field is 0.
 */
data class ActivityLogCategoryItem(
    val ActivityLogCategoryItemId: Int = 0,
    val ActivityLogCategoryId: Int = 0,
    val ItemName: String? = null,
    val Text: String? = null,
    val Value: String? = null
) {
    // Fills a missing id from Value, a missing category from categoryId and a missing name from Text.
    fun fromDropdown(categoryId: Int): ActivityLogCategoryItem = copy(
        ActivityLogCategoryItemId = ActivityLogCategoryItemId.takeIf { it != 0 } ?: Value?.trim()?.toIntOrNull() ?: 0,
        ActivityLogCategoryId     = ActivityLogCategoryId.takeIf { it != 0 } ?: categoryId,
        ItemName                  = ItemName ?: Text
    )
}
