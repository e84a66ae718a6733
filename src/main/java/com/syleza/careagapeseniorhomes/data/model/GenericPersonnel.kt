/*
 * Holds one personnel record read from JSON by Gson, with SerializedName mapping capitalized keys
 * onto camelCase properties while unannotated properties keep the key's own spelling. Every
 * parameter has a default, so the class can be built from partial data. The computed displayName
 * turns whichever name fields are filled into one label.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Data class equality, hashCode and copy cover every constructor field, not displayName.
 */
data class GenericPersonnel(
    @SerializedName("GenericPersonnelId") val genericPersonnelId: Int = 0,
    val GenericPersonnelPositionId: Int? = null,
    val GenericPersonnelName: String? = null,
    @SerializedName("Age") val age: String? = null,
    @SerializedName("StrBirthDate") val strBirthDate: String? = null,
    @SerializedName("Email") val email: String? = null,
    @SerializedName("CellPhone") val cellPhone: String? = null,
    @SerializedName("FirstName") val firstName: String? = null,
    @SerializedName("LastName") val lastName: String? = null,
    val MiddleName: String? = null,
    val BirthDate: String? = null,
    val SSSNo: String? = null,
    @SerializedName("State") val state: String? = null,
    @SerializedName("City") val city: String? = null,
    @SerializedName("ZipCode") val zipCode: String? = null,
    @SerializedName("Address") val address: String? = null,
    @SerializedName("Tin") val tin: String? = null,
    @SerializedName("DriversLicenseNo") val driversLicenseNo: String? = null,
    @SerializedName("PublicImagePath") val publicImagePath: String? = null,
    val FullName: String? = null,
    val Position: String? = null,
    val IsSubjectToCriminalRecordCheck: Boolean = false,
    val OtherIdNo: String? = null,
    val PhysicalExamDate: String? = null,
    val TBTestDate: String? = null,
    val UpdatedById: Int = 0,
    val IsEmployedUnderhDifferentName: Boolean = false,
    val HasValidCaliforniaDriverLicense: Boolean = false,
    val IsDriverLicenseRevoked: Boolean = false,
    val EmployedUnderDifferentNames: String? = null,
    val CDLNo: String? = null,
    val DriverLicenseRevokedReason: String? = null
) {
    // Prefers the full name, then the personnel name, then first and last name, else a numbered fallback
    val displayName: String get() {
        // The checks run in order and the first match wins, so a non-blank FullName hides all
        // other name fields.
        return when {
            !FullName.isNullOrBlank() -> FullName
            // Example: FullName null, GenericPersonnelName null, firstName "Ana", lastName null
            // gives "Ana"; with all four null and id 7, the join is empty and the result is
            // "Person #7".
            !GenericPersonnelName.isNullOrBlank() -> GenericPersonnelName
            else -> listOfNotNull(firstName, lastName).joinToString(" ").ifBlank { "Person #$genericPersonnelId" }
        }
    }
}
