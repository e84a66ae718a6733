package com.syleza.careagapeseniorhomes.core

// Process-wide holder of the current login token, user and facility, read for authenticated requests.
object SessionHolder {
    @Volatile var token: String = ""
    @Volatile var userId: Int = 0
    @Volatile var facilityId: Int = 0

    /**
     * Copies only token, userId and facilityId. Each field is written separately, so readers may
     * briefly see a mix of old and new values.
     */
    fun applyFrom(s: Session) {
        token = s.token
        userId = s.userId
        facilityId = s.facilityId
    }
}
