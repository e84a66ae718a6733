/*
 * A Gson model of one resident whose constructor parameters are the JSON fields. Annotated fields
 * map PascalCase keys to camelCase properties, and the trailing unannotated ones use their
 * property names as keys. Every parameter has a default, so fields a response leaves out read as
 * null, 0 or false. The computed properties in the body build display text from the raw fields
 * with fallbacks, so screens fed by sparse list rows still have something to show.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName
import com.syleza.careagapeseniorhomes.core.DateFmt

/**
 * A resident as the FacilityResident endpoints send it. List endpoints send only some fields, so
 * every field has a default; the JSON keys are the server's PascalCase names.
 */
data class FacilityResident(
    @SerializedName("FacilityResidentId") val facilityResidentId: Int = 0,
    @SerializedName("FacilityId") val facilityId: Int = 0,
    @SerializedName("FullName") val fullName: String? = null,
    @SerializedName("FirstName") val firstName: String? = null,
    @SerializedName("MiddleName") val middleName: String? = null,
    @SerializedName("LastName") val lastName: String? = null,
    @SerializedName("BirthDate") val birthDate: String? = null,
    @SerializedName("StrBirthDate") val strBirthDate: String? = null,
    @SerializedName("Age") val age: String? = null,
    @SerializedName("Sex") val sexLabel: String? = null,
    @SerializedName("MaritalStatus") val maritalStatus: String? = null,
    @SerializedName("Telepehone") val telepehone: String? = null,
    @SerializedName("CellPhone") val cellPhone: String? = null,
    @SerializedName("Email") val email: String? = null,
    @SerializedName("Language") val language: String? = null,
    @SerializedName("Religion") val religion: String? = null,
    @SerializedName("Race") val race: String? = null,
    @SerializedName("Height") val height: String? = null,
    @SerializedName("Weight") val weight: String? = null,
    @SerializedName("Address") val address: String? = null,
    @SerializedName("AdmittedDate") val admittedDate: String? = null,
    @SerializedName("StrAdmittedDate") val strAdmittedDate: String? = null,
    @SerializedName("LeftDate") val leftDate: String? = null,
    @SerializedName("DateOfDeath") val dateOfDeath: String? = null,
    @SerializedName("IsNotActive") val isNotActive: Boolean? = null,
    @SerializedName("RoomNo") val roomNo: String? = null,
    @SerializedName("PublicImagePath") val publicImagePath: String? = null,
    @SerializedName("TierLevel") val tierLevel: String? = null,
    @SerializedName("AmbulatoryStatus") val ambulatoryStatus: String? = null,
    @SerializedName("Ambulatory") val ambulatory: String? = null,
    @SerializedName("HabilitationHours") val habilitationHours: Int? = null,
    @SerializedName("ReasonForLeavingFacility") val reasonForLeavingFacility: String? = null,
    @SerializedName("MonthlyRate") val monthlyRate: Double? = null,
    @SerializedName("MedicareNumber") val medicareNumber: String? = null,
    @SerializedName("CareCoordinatingAgency") val careCoordinatingAgency: String? = null,
    @SerializedName("MedicalDate") val medicalDate: String? = null,
    @SerializedName("MedicalRecordNo") val medicalRecordNo: String? = null,
    @SerializedName("Physician") val physician: String? = null,
    @SerializedName("PhysicianName") val physicianName: String? = null,
    @SerializedName("PhysicianAddress") val physicianAddress: String? = null,
    @SerializedName("PhysicianPhone") val physicianPhone: String? = null,
    @SerializedName("PrimaryDiagnosis") val primaryDiagnosis: String? = null,
    @SerializedName("SecondaryDiagnosis") val secondaryDiagnosis: String? = null,
    @SerializedName("BloodPressure") val bloodPressure: String? = null,
    @SerializedName("HealthHistory") val healthHistory: String? = null,
    @SerializedName("PhysicalDisablityRemarks") val physicalDisablityRemarks: String? = null,
    @SerializedName("MentalConditionRemarks") val mentalConditionRemarks: String? = null,
    @SerializedName("SocialActivityRemarks") val socialActivityRemarks: String? = null,
    @SerializedName("HealthRemarks") val healthRemarks: String? = null,
    @SerializedName("AddressPriorToAdmission") val addressPriorToAdmission: String? = null,
    @SerializedName("Street") val street: String? = null,
    @SerializedName("City") val city: String? = null,
    @SerializedName("State") val state: String? = null,
    @SerializedName("ZipCode") val zipCode: String? = null,
    @SerializedName("Apt") val apt: String? = null,
    @SerializedName("ChildNearestRelativeName") val childNearestRelativeName: String? = null,
    @SerializedName("ChildNearestRelativePhoneNo") val childNearestRelativePhoneNo: String? = null,
    @SerializedName("ChildNearestRelativeRelationship") val childNearestRelativeRelationship: String? = null,
    @SerializedName("ParentsNameAndAddress") val parentsNameAndAddress: String? = null,
    @SerializedName("ParentsTelNo") val parentsTelNo: String? = null,
    @SerializedName("ChildCourtStatus") val childCourtStatus: String? = null,
    @SerializedName("VisitationRestrictions") val visitationRestrictions: String? = null,
    @SerializedName("MakeReceiveCallsRestriction") val makeReceiveCallsRestriction: String? = null,
    @SerializedName("ReceiveCall") val receiveCall: String? = null,
    @SerializedName("UpdateRemarks") val updateRemarks: String? = null,
    @SerializedName("Contact1Name") val contact1Name: String? = null,
    @SerializedName("Contact1Relationship") val contact1Relationship: String? = null,
    @SerializedName("Contact1Address") val contact1Address: String? = null,
    @SerializedName("Contact1City") val contact1City: String? = null,
    @SerializedName("Contact1State") val contact1State: String? = null,
    @SerializedName("Contact1ZipCode") val contact1ZipCode: String? = null,
    @SerializedName("Contact1Phone") val contact1Phone: String? = null,
    @SerializedName("Contact1CellPhone") val contact1CellPhone: String? = null,
    @SerializedName("Contact1Email") val contact1Email: String? = null,
    @SerializedName("Contact2Name") val contact2Name: String? = null,
    @SerializedName("Contact2Relationship") val contact2Relationship: String? = null,
    @SerializedName("Contact2Address") val contact2Address: String? = null,
    @SerializedName("Contact2City") val contact2City: String? = null,
    @SerializedName("Contact2State") val contact2State: String? = null,
    @SerializedName("Contact2ZipCode") val contact2ZipCode: String? = null,
    @SerializedName("Contact2Phone") val contact2Phone: String? = null,
    @SerializedName("Contact2CellPhone") val contact2CellPhone: String? = null,
    @SerializedName("Contact2Email") val contact2Email: String? = null,
    @SerializedName("Insurance1Name") val insurance1Name: String? = null,
    @SerializedName("Insurance1No") val insurance1No: String? = null,
    @SerializedName("Insurance2Name") val insurance2Name: String? = null,
    @SerializedName("Insurance2No") val insurance2No: String? = null,
    @SerializedName("GuarantorName") val guarantorName: String? = null,
    @SerializedName("GuarantorAddress") val guarantorAddress: String? = null,
    val IsMale: Boolean = false,
    val SSSNo: String? = null,
    val CINNo: String? = null,
    val IsPrivatePayment: Boolean = false,
    val IsMedicalBilling: Boolean = false,
    val IsLongTermCareInsurance: Boolean = false,
    val IsALW: Boolean = false,
    val IsChild: Boolean = false,
    val IsMakeReceiveCalls: Boolean = false,
    val IsBillSwitch: Boolean = false,
    val IsBillSwitchContact2: Boolean = false
) {
    // Uses fullName when it is not blank. Otherwise it joins firstName and lastName with a space,
    // skipping nulls, and falls back to the id when that result is blank. middleName is never
    // used. For example, a null fullName with "Ann" and a null lastName gives "Ann". With all
    // names null and id 12 the result is "Resident #12". Empty first and last names join to " ",
    // which is blank, so they also give "Resident #12".
    val displayName: String
        get() = if (!fullName.isNullOrBlank()) fullName
                else listOfNotNull(firstName, lastName).joinToString(" ").ifBlank { "Resident #$facilityResidentId" }

    // Null and blank both become "-". For example, " " goes through ifBlank to null and then to
    // "-".
    val roomLabel: String get() = roomNo?.ifBlank { null } ?: "-"

    // ambulatory is used only when ambulatoryStatus is null; an empty ambulatoryStatus still wins,
    // because ?: tests only for null. When both are null the result is "".
    val adlSummary: String get() = (ambulatoryStatus ?: ambulatory).orEmpty()

    // A blank string counts as no date of death, the same as null.
    val hasDateOfDeath: Boolean get() = !dateOfDeath.isNullOrBlank()

    // Null only when dateOfDeath is null; a blank value gives "" here while hasDateOfDeath is
    // false. DateFmt.display turns "2024-03-05T10:00:00" into "03/05/2024" and returns unparseable
    // text unchanged.
    val deathDateLabel: String? get() = dateOfDeath?.let { DateFmt.display(it) }

    // contact1CellPhone is used only when contact1Phone is null, so an empty contact1Phone is
    // returned as it is. The result is null when both are null.
    val contactPhone: String? get() = contact1Phone ?: contact1CellPhone

    /** True for a list row that carries no profile fields, so IsMale and the other flags are only defaults. */
    val isSparsePayload: Boolean get() = firstName == null && lastName == null && birthDate == null
}
