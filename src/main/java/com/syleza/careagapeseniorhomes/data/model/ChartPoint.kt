package com.syleza.careagapeseniorhomes.data.model

data class ChartPoint(
    val Name: String? = null,
    val Count: Double = 0.0,
    val Value1: Double = 0.0
) {
    /**
     * Count is copied from Value1 only when Count is zero and Value1 is not, e.g. (0.0, 5.0)
     * becomes (5.0, 5.0).
     */
    fun withCountFromValue1(): ChartPoint = if (Count == 0.0 && Value1 != 0.0) copy(Count = Value1) else this
}
