package com.syleza.careagapeseniorhomes.data.model

/**
 * Field names keep their capitalised form, and every field has a default, so an instance can be
 * built with no arguments. The id defaults to 0, and text fields other than DrugName default to
 * null.
 */
data class MedicationOrder(
    val MedicationOrderId: Int = 0,
    val FacilityResidentId: Int = 0,
    val DrugName: String = "",
    val Strength: String? = null,
    val Form: String? = null,
    val Route: String? = null,
    val Dose: String? = null,
    val Instructions: String? = null,
    val IsPrn: Boolean = false,
    val PrnReason: String? = null,
    val PrnMaxDailyDoses: Int? = null,
    val ScheduleTimesCsv: String? = null,
    val StartDate: String? = null,
    val EndDate: String? = null,
    val PrescriberName: String? = null,
    val Pharmacy: String? = null,
    val IsControlled: Boolean = false,
    val DiscontinuedDate: String? = null,
    val UpdatedById: Int = 0,
)
