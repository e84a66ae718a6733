/*
 * Holds an invoice activity's id and name, defaulting to zero and null.
 */
package com.syleza.careagapeseniorhomes.data.model

data class InvoiceActivity(
    val InvoiceActivityId: Int = 0,
    val InvoiceActivityName: String? = null
)
