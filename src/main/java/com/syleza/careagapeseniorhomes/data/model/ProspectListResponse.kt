/*
 * Wraps the list read from the JSON key "items"; when that key is absent, Items keeps its
 * empty-list default.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class ProspectListResponse(
    @SerializedName("items") val Items: List<ProspectMobile> = emptyList()
)
