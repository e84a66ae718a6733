/*
 * Pairs an invoice level id with an optional name, both defaulted.
 */
package com.syleza.careagapeseniorhomes.data.model

data class InvoiceLevel(
    val InvoiceLevelId: Int = 0,
    val LevelName: String? = null,
)
