package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Generic picker option: a value and its display text.
 */
data class PickerOption(
    @SerializedName("Value") val value: Int = 0,
    @SerializedName("Text") val text: String? = null
)
