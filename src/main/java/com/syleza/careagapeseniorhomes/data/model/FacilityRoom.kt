/*
 * Models a room tied to a facility by id; Gson maps PascalCase JSON keys onto camelCase
 * properties.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class FacilityRoom(
    @SerializedName("FacilityRoomId") val facilityRoomId: Int = 0,
    @SerializedName("FacilityId") val facilityId: Int = 0,
    @SerializedName("RoomNo") val roomNo: String? = null,
    @SerializedName("Description") val description: String? = null
)
