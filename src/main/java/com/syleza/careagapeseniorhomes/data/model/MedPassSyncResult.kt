/*
 * Splits a sync outcome into accepted strings and rejected entries; each list is empty by default.
 */
package com.syleza.careagapeseniorhomes.data.model

data class MedPassSyncResult(
    val Accepted: List<String> = emptyList(),
    val Rejected: List<MedPassSyncRejection> = emptyList()
)
