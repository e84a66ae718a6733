package com.syleza.careagapeseniorhomes.data.model

/**
 * Generic picker option: a value and its display text.
 */
data class PickerOption(
    val Value: Int = 0,
    val Text: String? = null
)
