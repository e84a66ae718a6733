/*
 * Models a user account whose fields all default to zero, false or null, with helpers that resolve
 * a token and a display name by fallback across fields.
 */
package com.syleza.careagapeseniorhomes.data.model

data class User(
    val UserId: Int = 0,
    val Username: String? = null,
    val Password: String? = null,
    val PasswordChangeDate: String? = null,
    val FirstName: String? = null,
    val LastName: String? = null,
    val ApiToken: String? = null,
    val MiddleName: String? = null,
    val Role: String? = null,
    val Website: String? = null,
    val IsSendImportantEmail: Boolean = false,
    val IsApproved: Boolean = false,
    val IsActiveDirectory: Boolean = false,
    val ApprovedDate: String? = null,
    val Phone: String? = null,
    val PublicImagePath: String? = null,
    val Email: String? = null,
    val IsActivated: Boolean = false,
    val CurrentFacilityId: Int? = null,
    val CurrentFacilityName: String? = null,
    val Token: String? = null,
    val LoginStatus: String? = null,
    val FullName: String? = null,
    val FacilityResidentId: Int = 0
) {
    /**
     * ApiToken wins over Token, and null or blank values are skipped; when both are unusable an
     * empty string comes back, never null.
     */
    fun getEffectiveToken(): String {
        return when {
            !ApiToken.isNullOrBlank() -> ApiToken
            !Token.isNullOrBlank() -> Token
            else -> ""
        }
    }

    fun getDisplayName(): String {
        if (!FullName.isNullOrBlank()) return FullName
        // Null parts drop out, so "Ann" with no LastName gives "Ann"; a blank join falls back to
        // Username, else an empty string.
        val fromParts = listOfNotNull(FirstName, LastName).joinToString(" ")
        return fromParts.ifBlank { Username.orEmpty() }
    }
}
