/*
 * Describes one rejected sync entry by client entry id and med pass id, with a message.
 */
package com.syleza.careagapeseniorhomes.data.model

data class MedPassSyncRejection(
    val ClientEntryId: String? = null,
    val MedPassId: Int = 0,
    val Message: String? = null
)
