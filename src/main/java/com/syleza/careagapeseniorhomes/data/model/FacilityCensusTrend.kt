/*
 * Holds one month's move-in and move-out counts; a count missing from the JSON stays zero and a
 * missing label stays null.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class FacilityCensusTrend(
    @SerializedName("MonthLabel") val monthLabel: String? = null,
    @SerializedName("MoveIns") val moveIns: Int = 0,
    @SerializedName("MoveOuts") val moveOuts: Int = 0
)
