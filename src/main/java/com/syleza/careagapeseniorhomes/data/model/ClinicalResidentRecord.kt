/*
 * Clinical record fields, all defaulted: zero id, empty strings and null date.
 */
package com.syleza.careagapeseniorhomes.data.model

data class ClinicalResidentRecord(
    val id: Int = 0,
    val title: String = "",
    val detail: String = "",
    val date: String? = null,
    val value1: String = "",
    val value2: String = ""
)
