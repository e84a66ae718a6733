/*
 * Holds one resident death report as exchanged in JSON through Gson, covering the death details,
 * who submitted and approved it, and which outside parties were notified. Each notified party is a
 * Boolean flag paired with a name string and a number string. Dates stay as unparsed strings, so
 * any formatting or comparison happens wherever they are read.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Annotated properties map camel-case names to PascalCase JSON keys, while unannotated ones are
 * already PascalCase, so Gson matches them by field name and renaming any of them changes the JSON
 * key. Because every parameter has a default, Kotlin emits a no-argument constructor, so a key
 * missing from the JSON keeps its default: zero ids, false flags and null strings.
 */
data class DeathReport(
    @SerializedName("FacilityResidentDeathReportId") val facilityResidentDeathReportId: Int = 0,
    val FacilityResidentId: Int = 0,
    @SerializedName("DateOfDeath") val dateOfDeath: String? = null,
    @SerializedName("PlaceOfDeath") val placeOfDeath: String? = null,
    @SerializedName("CauseOfDeath") val causeOfDeath: String? = null,
    @SerializedName("PriorCondition") val priorCondition: String? = null,
    @SerializedName("ImmediateActionTaken") val immediateActionTaken: String? = null,
    @SerializedName("NatureOfTreatment") val natureOfTreatment: String? = null,
    val FacilityPersonnelPhysicianId: Int? = null,
    @SerializedName("IsMedicalTreatment") val isMedicalTreatment: Boolean = false,
    @SerializedName("MorticianName") val morticianName: String? = null,
    @SerializedName("SubmittedBy") val submittedBy: String? = null,
    val DateSubmitted: String? = null,
    val DateApproved: String? = null,
    val ApprovedBy: String? = null,
    @SerializedName("IsLicensing") val isLicensing: Boolean = false,
    @SerializedName("LicensingName") val licensingName: String? = null,
    @SerializedName("LicensingNum") val licensingNum: String? = null,
    @SerializedName("IsOmbudsman") val isOmbudsman: Boolean = false,
    val OmbudsmanName: String? = null,
    val OmbudsmanNum: String? = null,
    @SerializedName("IsLawEnforcement") val isLawEnforcement: Boolean = false,
    val LawEnforcementName: String? = null,
    val LawEnforcementNum: String? = null,
    @SerializedName("IsProtectiveServices") val isProtectiveServices: Boolean = false,
    val ProtectiveServicesName: String? = null,
    val ProtectiveServicesNum: String? = null,
    @SerializedName("IsParentGuardian") val isParentGuardian: Boolean = false,
    val ParentGuardianName: String? = null,
    val ParentGuardianNum: String? = null,
    @SerializedName("IsPlacementAgency") val isPlacementAgency: Boolean = false,
    val PlacementAgencyName: String? = null,
    val PlacementAgencyNum: String? = null,
    val UpdatedById: Int = 0,
    val UpdatedDate: String? = null,
    val StrUpdatedByUser: String? = null
)
