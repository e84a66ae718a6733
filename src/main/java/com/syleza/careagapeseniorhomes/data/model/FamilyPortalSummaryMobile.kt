/*
 * Summarizes family portal access; Gson maps lowercase JSON keys, and Users defaults to an empty
 * list.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class FamilyPortalSummaryMobile(
    @SerializedName("enabled") val Enabled: Boolean = false,
    @SerializedName("count") val Count: Int = 0,
    @SerializedName("users") val Users: List<FamilyPortalUserMobile> = emptyList()
)
