package com.syleza.careagapeseniorhomes.data.model

/**
 * UserId is the person being enrolled, and ActingUserId is who performs it; photo and descriptor
 * samples may both be null.
 */
data class FaceEnrolRequest(
    val UserId: Int,
    val PhotoBase64: String?,
    val ConsentGiven: Boolean,
    val ActingUserId: Int,
    val DescriptorSamples: List<String>? = null
)
