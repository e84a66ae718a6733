package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Zero means no id; fromDropdown then parses Value, so Value " 12 " gives 12 and an unparsable
 * Value leaves 0.
 */
data class ActivityLogCategory(
    @SerializedName("ActivityLogCategoryId") val activityLogCategoryId: Int = 0,
    @SerializedName("CategoryName") val categoryName: String? = null,
    val Text: String? = null,
    val Value: String? = null
) {
    // Fills a missing id from Value and a missing name from Text.
    fun fromDropdown(): ActivityLogCategory = copy(
        activityLogCategoryId = activityLogCategoryId.takeIf { it != 0 } ?: Value?.trim()?.toIntOrNull() ?: 0,
        categoryName          = categoryName ?: Text
    )
}
