/*
 * One shift holding its number, its days as integers and its start and end times as strings, each
 * defaulting to 0 or null.
 */
package com.syleza.careagapeseniorhomes.data.model

data class PersonnelShift(
    val ShiftNo: Int = 0,
    val Days: List<Int>? = null,
    val TimeStart: String? = null,
    val TimeEnd: String? = null
)
