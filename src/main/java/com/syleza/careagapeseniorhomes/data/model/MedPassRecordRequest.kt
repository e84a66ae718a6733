/*
 * Sets a status on one med pass for a user, with optional notes and witness; both client fields
 * default to null.
 */
package com.syleza.careagapeseniorhomes.data.model

data class MedPassRecordRequest(
    val MedPassId   : Int,
    val Status      : String,
    val Notes       : String?,
    val WitnessId   : Int?,
    val UserId      : Int,
    val ClientEntryId: String? = null,
    val ClientRecordedDate: String? = null
)
