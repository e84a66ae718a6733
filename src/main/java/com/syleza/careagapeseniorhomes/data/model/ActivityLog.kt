/*
 * Holds one activity log record read from JSON with Gson, where fields without a SerializedName
 * annotation are matched by their own capitalized names. Every constructor parameter has a
 * default, so Kotlin also generates a no-argument constructor that leaves absent fields at zero,
 * false or null. Two computed properties build display text from the stored fields.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class ActivityLog(
    @SerializedName("ActivityLogId") val activityLogId: Int = 0,
    val ActivityLogListId: Int = 0,
    val FacilityResidentId: Int = 0,
    val FullName: String? = null,
    val ActivityDate: String? = null,
    @SerializedName("ActivityTime") val activityTime: String? = null,
    @SerializedName("CategoryName") val categoryName: String? = null,
    val CategoryItem: String? = null,
    @SerializedName("ItemName") val itemName: String? = null,
    val Comments: String? = null,
    val RowCheck: Boolean = false,
    val DayRecurrence: Int = 0,
    @SerializedName("Days") val days: String? = null,
    @SerializedName("StrTime") val strTime: String? = null,
    val StrUpdatedByUser: String? = null,
    val StrUpdatedDate: String? = null,
    @SerializedName("Time") val time: String? = null,
    @SerializedName("ActivityLogCategoryItemId") val activityLogCategoryItemId: Int = 0,
    val IsDoneNo: Boolean = false,
    val IsDoneYes: Boolean = false,
    val IsDoneResidentRefused: Boolean = false,
    val IsDoneResidentNotAvailable: Boolean = false,
    val TimeDone: String? = null,
    val ServerTime: String? = null,
    val UpdateRemarks: String? = null,
    @SerializedName("ActivityLogCategoryId") val activityLogCategoryId: Int? = null,
    @SerializedName("IsMonday") val isMonday: Boolean = false,
    @SerializedName("IsTuesday") val isTuesday: Boolean = false,
    @SerializedName("IsWednesday") val isWednesday: Boolean = false,
    @SerializedName("IsThursday") val isThursday: Boolean = false,
    @SerializedName("IsFriday") val isFriday: Boolean = false,
    @SerializedName("IsSaturday") val isSaturday: Boolean = false,
    @SerializedName("IsSunday") val isSunday: Boolean = false
) {
    // Category and item joined as "CATEGORY - ITEM", upper-cased
    val fullActivityName: String
        get() {
            // A null category becomes an empty string so the template below never prints the word
            // null.
            val cat = this.categoryName ?: ""
            // Falls back to CategoryItem when ItemName is null or blank
            val item = if (this.itemName.isNullOrBlank()) this.CategoryItem ?: "" else this.itemName
            
            // Trimming strips leading and trailing spaces and hyphens left by an empty side, so a
            // null category with item "Bath" turns " - Bath" into "BATH", and both sides empty
            // give an empty string.
            return "$cat - $item".trim(' ', '-').uppercase()
        }

    // Status label derived from the done flags, in order of priority
    val isDoneLabel: String get() {
        // The first true flag wins, so a record with both IsDoneYes and IsDoneNo set reads "Done",
        // and one with all four flags false reads "Pending".
        return when {
            this.IsDoneYes -> "Done"
            this.IsDoneResidentRefused -> "Refused"
            this.IsDoneResidentNotAvailable -> "Not available"
            this.IsDoneNo -> "Not done"
            else -> "Pending"
        }
    }
}
