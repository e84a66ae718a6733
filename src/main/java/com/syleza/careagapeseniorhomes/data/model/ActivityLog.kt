package com.syleza.careagapeseniorhomes.data.model

/**
 * Every field has a default, so the class can be built with no arguments.
 */
data class ActivityLog(
    val ActivityLogId: Int = 0,
    val ActivityLogListId: Int = 0,
    val FacilityResidentId: Int = 0,
    val FullName: String? = null,
    val ActivityDate: String? = null,
    val ActivityTime: String? = null,
    val CategoryName: String? = null,
    val CategoryItem: String? = null,
    val ItemName: String? = null,
    val Comments: String? = null,
    val RowCheck: Boolean = false,
    val DayRecurrence: Int = 0,
    val Days: String? = null,
    val StrTime: String? = null,
    val StrUpdatedByUser: String? = null,
    val StrUpdatedDate: String? = null,
    val Time: String? = null,
    val ActivityLogCategoryItemId: Int = 0,
    val IsDoneNo: Boolean = false,
    val IsDoneYes: Boolean = false,
    val IsDoneResidentRefused: Boolean = false,
    val IsDoneResidentNotAvailable: Boolean = false,
    val TimeDone: String? = null,
    val ServerTime: String? = null,
    val UpdateRemarks: String? = null,
    val ActivityLogCategoryId: Int? = null,
    val IsMonday: Boolean = false,
    val IsTuesday: Boolean = false,
    val IsWednesday: Boolean = false,
    val IsThursday: Boolean = false,
    val IsFriday: Boolean = false,
    val IsSaturday: Boolean = false,
    val IsSunday: Boolean = false
) {
    // Category and item joined as "CATEGORY - ITEM", upper-cased
    val fullActivityName: String
        get() {
            val cat = this.CategoryName ?: ""
            // Falls back to CategoryItem when ItemName is null or blank
            val item = if (this.ItemName.isNullOrBlank()) this.CategoryItem ?: "" else this.ItemName
            
            // trim strips spaces and hyphens from both ends only, so a missing side drops the
            // separator: null category with item "Walk" gives "WALK", and category "Meals" with
            // blank items gives "MEALS". Hyphens at the ends of the names themselves are stripped
            // too.
            return "$cat - $item".trim(' ', '-').uppercase()
        }

    // Status label derived from the done flags, in order of priority
    fun isDoneLabel(): String {
        // Several flags may be set at once; the first true branch wins, so IsDoneYes overrides a
        // refusal and IsDoneNo shows only when no other flag is set. No flag set gives "Pending".
        return when {
            this.IsDoneYes -> "Done"
            this.IsDoneResidentRefused -> "Refused"
            this.IsDoneResidentNotAvailable -> "Not available"
            this.IsDoneNo -> "Not done"
            else -> "Pending"
        }
    }
}
