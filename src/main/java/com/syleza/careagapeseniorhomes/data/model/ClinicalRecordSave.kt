/*
 * Bundles a clinical record's fields with a user id; only date is nullable.
 */
package com.syleza.careagapeseniorhomes.data.model

data class ClinicalRecordSave(
    val id: Int,
    val title: String,
    val detail: String,
    val date: String?,
    val value1: String,
    val value2: String,
    val userId: Int
)
