/*
 * Records one resident's move between two facilities by id; ids default to 0 and text fields to
 * null.
 */
package com.syleza.careagapeseniorhomes.data.model

data class FacilityResidentTransfer(
    val FacilityResidentTransferId: Int = 0,
    val FacilityFromId: Int = 0,
    val FacilityToId: Int = 0,
    val FacilityResidentId: Int = 0,
    val TransferredDate: String? = null,
    val Reason: String? = null,
    val UpdateRemarks: String? = null,
    val UpdatedById: Int = 0
)
