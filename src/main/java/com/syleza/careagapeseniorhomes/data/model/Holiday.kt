/*
 * Holds a facility holiday record that Gson maps to and from JSON.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class Holiday(
    @SerializedName("HolidayId") val holidayId: Int = 0,
    @SerializedName("FacilityId") val facilityId: Int? = null,
    @SerializedName("HolidayDate") val holidayDate: String? = null,
    val StrHolidayDate: String? = null,
    @SerializedName("Description") val description: String? = null,
    @SerializedName("UpdatedById") val userId: Int = 0,
    val CreatedById: Int = 0,
    val CreatedDate: String? = null,
    val UpdatedDate: String? = null
)
