/*
 * Carries a username and password as two required, non-null strings for login.
 */
package com.syleza.careagapeseniorhomes.data.model

data class LoginRequest(
    val Username: String,
    val Password: String
)
