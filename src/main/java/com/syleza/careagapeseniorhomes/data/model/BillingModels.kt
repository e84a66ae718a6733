/*
 * Defines the four invoice status strings as one shared read-only list.
 */
package com.syleza.careagapeseniorhomes.data.model

val invoiceStatuses: List<String> = listOf("draft", "sent", "paid", "cancelled")
