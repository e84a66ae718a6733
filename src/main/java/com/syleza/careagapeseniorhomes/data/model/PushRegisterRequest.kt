/*
 * Push-token registration body; JSON keys come from @SerializedName, not property names.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * deviceType serializes as Platform and deviceName as DeviceLabel.
 */
data class PushRegisterRequest(
    @SerializedName("UserId") val userId: Int,
    @SerializedName("Platform") val deviceType: String,
    @SerializedName("Token") val deviceToken: String,
    @SerializedName("DeviceLabel") val deviceName: String?,
    @SerializedName("AppVersion") val appVersion: String?
)
