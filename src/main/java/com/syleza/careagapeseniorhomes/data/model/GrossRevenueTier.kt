/*
 * Holds one gross revenue tier record, and every property has a default value.
 */
package com.syleza.careagapeseniorhomes.data.model

data class GrossRevenueTier(
    val GrossRevenueTierId: Int = 0,
    val TierName: String? = null,
    val Year: Int = 0,
    val AWLRRate: Double = 0.0,
    val Text: String? = null,
    val Value: Int = 0,
    val UpdatedById: Int = 0
)
