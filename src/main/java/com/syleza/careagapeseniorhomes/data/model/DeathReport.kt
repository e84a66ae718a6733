package com.syleza.careagapeseniorhomes.data.model

/**
 * Every field has a default, so an instance can be built with no arguments; ids default to 0 and
 * text fields to null. Dates are kept as strings, unparsed. Each Is* flag is paired with a Name
 * and Num field, and nothing here forces those fields to be filled when the flag is true.
 */
data class DeathReport(
    val FacilityResidentDeathReportId: Int = 0,
    val FacilityResidentId: Int = 0,
    val DateOfDeath: String? = null,
    val PlaceOfDeath: String? = null,
    val CauseOfDeath: String? = null,
    val PriorCondition: String? = null,
    val ImmediateActionTaken: String? = null,
    val NatureOfTreatment: String? = null,
    val FacilityPersonnelPhysicianId: Int? = null,
    val IsMedicalTreatment: Boolean = false,
    val MorticianName: String? = null,
    val SubmittedBy: String? = null,
    val DateSubmitted: String? = null,
    val DateApproved: String? = null,
    val ApprovedBy: String? = null,
    val IsLicensing: Boolean = false,
    val LicensingName: String? = null,
    val LicensingNum: String? = null,
    val IsOmbudsman: Boolean = false,
    val OmbudsmanName: String? = null,
    val OmbudsmanNum: String? = null,
    val IsLawEnforcement: Boolean = false,
    val LawEnforcementName: String? = null,
    val LawEnforcementNum: String? = null,
    val IsProtectiveServices: Boolean = false,
    val ProtectiveServicesName: String? = null,
    val ProtectiveServicesNum: String? = null,
    val IsParentGuardian: Boolean = false,
    val ParentGuardianName: String? = null,
    val ParentGuardianNum: String? = null,
    val IsPlacementAgency: Boolean = false,
    val PlacementAgencyName: String? = null,
    val PlacementAgencyNum: String? = null,
    val UpdatedById: Int = 0,
    val UpdatedDate: String? = null,
    val StrUpdatedByUser: String? = null
)
