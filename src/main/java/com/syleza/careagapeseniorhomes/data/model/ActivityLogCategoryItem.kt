package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * A nonzero own id or category always wins; fromDropdown uses Value or categoryId only when the
 * field is 0.
 */
data class ActivityLogCategoryItem(
    @SerializedName("ActivityLogCategoryItemId") val activityLogCategoryItemId: Int = 0,
    @SerializedName("ActivityLogCategoryId") val activityLogCategoryId: Int = 0,
    @SerializedName("ItemName") val itemName: String? = null,
    val Text: String? = null,
    val Value: String? = null
) {
    // Fills a missing id from Value, a missing category from categoryId and a missing name from Text.
    fun fromDropdown(categoryId: Int): ActivityLogCategoryItem = copy(
        activityLogCategoryItemId = activityLogCategoryItemId.takeIf { it != 0 } ?: Value?.trim()?.toIntOrNull() ?: 0,
        activityLogCategoryId     = activityLogCategoryId.takeIf { it != 0 } ?: categoryId,
        itemName                  = itemName ?: Text
    )
}
