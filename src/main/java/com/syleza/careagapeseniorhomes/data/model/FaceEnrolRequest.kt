/*
 * Gson request body carrying a user's face photo, consent flag and optional descriptor samples.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * consentBy is sent under the ActingUserId key.
 */
data class FaceEnrolRequest(
    @SerializedName("UserId") val userId: Int,
    @SerializedName("PhotoBase64") val photoBase64: String?,
    @SerializedName("ConsentGiven") val consentGiven: Boolean,
    @SerializedName("ActingUserId") val consentBy: Int,
    @SerializedName("DescriptorSamples") val samples: List<String>? = null
)
