/*
 * Wraps SMS messages under the JSON key items and defaults to an empty list.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class SmsListResponse(
    @SerializedName("items")
    val Items: List<SmsMessageMobile> = emptyList(),
)
