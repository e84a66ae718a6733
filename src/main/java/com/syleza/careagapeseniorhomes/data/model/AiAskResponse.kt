/*
 * Gson maps the JSON keys answer and results onto this reply.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class AiAskResponse(
    @SerializedName("answer") val Answer: String = "",
    @SerializedName("results") val Results: List<AiSearchResult> = emptyList()
)
