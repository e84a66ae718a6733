/*
 * Holds one invoice line: invoice and activity ids, a date range, description, quantity, rate,
 * amount and audit fields.
 */
package com.syleza.careagapeseniorhomes.data.model

/**
 * All fields have defaults, and Amount is stored as given rather than computed from Quantity and
 * Rate.
 */
data class InvoiceDetail(
    val InvoiceDetailId: Int = 0,
    val InvoiceId: Int = 0,
    val InvoiceActivityId: Int = 0,
    val DateFrom: String? = null,
    val DateTo: String? = null,
    val Description: String? = null,
    val Quantity: Int = 0,
    val Rate: Double = 0.0,
    val Amount: Double = 0.0,
    val UpdatedById: Int = 0,
    val UpdateRemarks: String? = null,
    val CreatedDate: String? = null,
    val CreatedById: Int = 0,
    val IsDeleted: Boolean = false,
    val InvoiceNo: String? = null,
    val InvoiceActivityName: String? = null,
)
