package com.syleza.careagapeseniorhomes.data.model

data class FacilityPersonnelLeave(
    val Id: Int = 0,
    val DateFrom: String? = null,
    val DateTo: String? = null,
    val Remarks: String = "",
    val IsApproved: Boolean = false,
    val IsCancelled: Boolean = false
) {
    /**
     * Approval is checked before cancellation, so a leave flagged both approved and cancelled
     * reads as "Approved".
     */
    val status: String get() = when {
        IsApproved -> "Approved"
        IsCancelled -> "Cancelled"
        else -> "Pending"
    }

    /** Cannot be edited once approved or cancelled */
    val canEdit: Boolean get() = !IsApproved && !IsCancelled
}
