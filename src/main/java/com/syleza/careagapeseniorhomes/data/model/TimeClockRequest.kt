package com.syleza.careagapeseniorhomes.data.model

/**
 * Optional face and photo fields default to null, so callers that send only user, facility and
 * notes compile unchanged.
 */
data class TimeClockRequest(
    val UserId: Int,
    val FacilityId: Int,
    val Notes: String?,
    val PhotoBase64: String? = null,
    val FaceSessionId: String? = null,
    val LivenessPassed: Boolean? = null,
    val FaceDescriptor: String? = null,
)
