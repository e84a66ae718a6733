/*
 * Request body for a PRN pass on a medication order by a user; notes and witness may be null.
 */
package com.syleza.careagapeseniorhomes.data.model

data class MedPassPrnRequest(
    val MedicationOrderId : Int,
    val Notes             : String?,
    val WitnessId         : Int?,
    val UserId            : Int
)
