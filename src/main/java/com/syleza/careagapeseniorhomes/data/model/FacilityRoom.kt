package com.syleza.careagapeseniorhomes.data.model

/**
 * Room number is kept as nullable text, not a number, and defaults to null.
 */
data class FacilityRoom(
    val FacilityRoomId: Int = 0,
    val FacilityId: Int = 0,
    val RoomNo: String? = null,
    val Description: String? = null
)
