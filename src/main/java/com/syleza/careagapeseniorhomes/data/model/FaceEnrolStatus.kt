/*
 * Face enrolment and consent state for a user; with no annotations, JSON keys must match the
 * property names.
 */
package com.syleza.careagapeseniorhomes.data.model

data class FaceEnrolStatus(
    val enrolled: Boolean = false,
    val usable: Boolean = false,
    val consentGiven: Boolean = false,
    val consentRevoked: Boolean = false,
    val enrolledDate: String? = null,
    val photoUrl: String? = null
)
