/*
 * Wraps a list of record requests so they go out together in one sync body.
 */
package com.syleza.careagapeseniorhomes.data.model

data class MedPassSyncRequest(
    val Entries: List<MedPassRecordRequest>
)
