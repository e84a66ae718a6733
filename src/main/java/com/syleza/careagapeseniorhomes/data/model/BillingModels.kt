package com.syleza.careagapeseniorhomes.data.model

/**
 * Allowed invoice status strings, all lowercase, in list order.
 */
val InvoiceStatuses: List<String> = listOf("draft", "sent", "paid", "cancelled")
