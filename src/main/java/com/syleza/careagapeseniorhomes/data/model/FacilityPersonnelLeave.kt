/*
 * Holds one personnel leave record read from JSON, and derives a status word and an edit flag from
 * its two booleans.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class FacilityPersonnelLeave(
    @SerializedName("Id") val id: Int = 0,
    @SerializedName("DateFrom") val dateFrom: String? = null,
    @SerializedName("DateTo") val dateTo: String? = null,
    @SerializedName("Remarks") val remarks: String = "",
    val IsApproved: Boolean = false,
    val IsCancelled: Boolean = false
) {
    /**
     * Approval is checked first, so a record flagged both approved and cancelled reads Approved.
     */
    val status: String get() = when {
        IsApproved -> "Approved"
        IsCancelled -> "Cancelled"
        else -> "Pending"
    }

    /** Cannot be edited once approved or cancelled */
    val canEdit: Boolean get() = !IsApproved && !IsCancelled
}
