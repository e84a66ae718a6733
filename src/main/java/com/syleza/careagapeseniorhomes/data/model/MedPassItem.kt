package com.syleza.careagapeseniorhomes.data.model

/**
 * Every field has a default, so a missing JSON property yields zero, false or null.
 */
data class MedPassItem(
    val MedPassId          : Int     = 0,
    val FacilityResidentId : Int     = 0,
    val ResidentName       : String? = null,
    val DrugLine           : String? = null,
    val Instructions       : String? = null,
    val TimeLabel          : String? = null,
    val ScheduledDateTime  : String? = null,
    val Status             : String? = null,
    val IsControlled       : Boolean = false,
    val IsPrn              : Boolean = false,
    val IsOverdue          : Boolean = false,
    val Notes              : String? = null,
    val RecordedInfo       : String? = null
) {
    /**
     * Any status other than exactly "Scheduled" counts as recorded, including a null status.
     */
    val isRecorded : Boolean get() = Status != "Scheduled"
    val CanRecordInApp: Boolean get() = true
    /**
     * Null time or resident renders as empty, e.g. "08:00  -  " when the name is null.
     */
    val HeaderLine : String get() = "${TimeLabel ?: ""}  -  ${ResidentName ?: ""}"
}
