/*
 * Holds one named chart value read from the JSON keys Count and Value1.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class ChartPoint(
    val Name: String? = null,
    @SerializedName("Count") val count: Double = 0.0,
    @SerializedName("Value1") val value1: Double = 0.0
) {
    /**
     * Count 0 with value1 4.0 gives a copy with count 4.0; otherwise this is returned.
     */
    fun withCountFromValue1(): ChartPoint = if (count == 0.0 && value1 != 0.0) copy(count = value1) else this
}
