package com.syleza.careagapeseniorhomes.data.model

/**
 * Lines may be null, so callers must treat null as empty.
 */
data class BillingRunResult(
    val PeriodLabel: String? = null,
    val Created: Int = 0,
    val Skipped: Int = 0,
    val TotalAmount: Double = 0.0,
    val Lines: List<BillingRunLine>? = null
)
