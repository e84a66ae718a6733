/*
 * Schedule record holding an id, a date range kept as strings and its shifts, with every field
 * defaulting to 0 or null.
 */
package com.syleza.careagapeseniorhomes.data.model

data class PersonnelSchedule(
    val Id: Int = 0,
    val DateFrom: String? = null,
    val DateTo: String? = null,
    val Shifts: List<PersonnelShift>? = null
)
