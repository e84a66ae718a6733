/*
 * Pairs a username with an API base URL; both parameters may be omitted.
 */
package com.syleza.careagapeseniorhomes.ui.login

data class LoginRestore(
    val username: String = "",
    val apiBaseUrl: String = ""
)
