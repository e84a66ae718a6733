/*
 * Immutable snapshot of one login (user, role, facility, credentials and server base URLs), with
 * derived login and admin checks.
 */
package com.syleza.careagapeseniorhomes.core

data class Session(
    val userId: Int = 0,
    val username: String = "",
    val password: String = "",
    val token: String = "",
    val fullName: String = "",
    val role: String = "",
    val facilityId: Int = 0,
    val facilityName: String = "",
    val caregiverView: Boolean = false,
    val apiBaseUrl: String = "",
    val webBaseUrl: String = "",
) {
    /**
     * Needs both a nonzero id and a token, so the all-default value counts as logged out.
     */
    val isLoggedIn: Boolean get() = userId != 0 && token.isNotEmpty()
    val isAdmin: Boolean get() = Roles.isAdmin(role)
}
