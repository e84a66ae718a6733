/*
 * Facility id, name and address decoded from PascalCase JSON keys; the id defaults to 0.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class Facility(
    @SerializedName("FacilityId") val facilityId: Int = 0,
    @SerializedName("FacilityName") val facilityName: String? = null,
    @SerializedName("Address") val address: String? = null
)
