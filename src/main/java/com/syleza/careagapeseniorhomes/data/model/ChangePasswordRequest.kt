/*
 * Bundles a user id with the current and the replacement password.
 */
package com.syleza.careagapeseniorhomes.data.model

data class ChangePasswordRequest(
    val UserId: Int,
    val CurrentPassword: String,
    val NewPassword: String
)
