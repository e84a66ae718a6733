/*
 * Sums up a billing run: period label, created and skipped counts, total and lines.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * lines defaults to null, so callers must handle a missing list.
 */
data class BillingRunResult(
    @SerializedName("PeriodLabel") val periodLabel: String? = null,
    @SerializedName("Created") val created: Int = 0,
    @SerializedName("Skipped") val skipped: Int = 0,
    @SerializedName("TotalAmount") val totalAmount: Double = 0.0,
    @SerializedName("Lines") val lines: List<BillingRunLine>? = null
)
