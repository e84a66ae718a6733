package com.syleza.careagapeseniorhomes.data.model

/**
 * Property names are capitalized to match the serialized request field names.
 */
data class PushRegisterRequest(
    val UserId: Int,
    val Platform: String,
    val Token: String,
    val DeviceLabel: String?,
    val AppVersion: String?
)
