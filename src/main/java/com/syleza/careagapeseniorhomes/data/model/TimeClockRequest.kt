/*
 * Holds the fields of a time clock request, which Gson writes as JSON using each SerializedName
 * value as the key.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Notes has no SerializedName, so Gson keys it by its own name; the four face fields default to
 * null.
 */
data class TimeClockRequest(
    @SerializedName("UserId") val userId: Int,
    @SerializedName("FacilityId") val facilityId: Int,
    val Notes: String?,
    @SerializedName("PhotoBase64") val photoBase64: String? = null,
    @SerializedName("FaceSessionId") val sessionId: String? = null,
    @SerializedName("LivenessPassed") val challengePassed: Boolean? = null,
    @SerializedName("FaceDescriptor") val capturedDescriptor: String? = null,
)
