package com.syleza.careagapeseniorhomes.data.model

/**
 * Every field has a default, so an instance can be built with no arguments; the id then stays 0
 * and the display name falls back to "Person #0".
 */
data class GenericPersonnel(
    val GenericPersonnelId: Int = 0,
    val GenericPersonnelPositionId: Int? = null,
    val GenericPersonnelName: String? = null,
    val Age: String? = null,
    val StrBirthDate: String? = null,
    val Email: String? = null,
    val CellPhone: String? = null,
    val FirstName: String? = null,
    val LastName: String? = null,
    val MiddleName: String? = null,
    val BirthDate: String? = null,
    val SSSNo: String? = null,
    val State: String? = null,
    val City: String? = null,
    val ZipCode: String? = null,
    val Address: String? = null,
    val Tin: String? = null,
    val DriversLicenseNo: String? = null,
    val PublicImagePath: String? = null,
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
    fun getDisplayName(): String {
        // A blank name counts the same as a null one, so whitespace-only values fall through to
        // the next choice.
        return when {
            // The smart cast to non-null String works because FullName is a read-only val.
            !FullName.isNullOrBlank() -> FullName
            // A null last name is dropped before joining, so FirstName "Ana" gives "Ana", not "Ana
            // null".
            !GenericPersonnelName.isNullOrBlank() -> GenericPersonnelName
            else -> listOfNotNull(FirstName, LastName).joinToString(" ").ifBlank { "Person #$GenericPersonnelId" }
        }
    }
}
