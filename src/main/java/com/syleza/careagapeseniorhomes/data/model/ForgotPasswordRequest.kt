package com.syleza.careagapeseniorhomes.data.model

/**
 * Body of the forgot-password request; capitalised like LoginRequest's payload field.
 */
data class ForgotPasswordRequest(
    val Username: String
)
