/*
 * Gson fills a title and subtitle, each an empty string by default.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class AiSearchResult(
    @SerializedName("title") val Title: String = "",
    @SerializedName("subtitle") val Subtitle: String = ""
)
