package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Represents a Resident Incident Report
 */
data class FacilityResidentIncident(
    @SerializedName("FacilityResidentIncidentId") val facilityResidentIncidentId: Int = 0,
    val FacilityId: Int = 0,
    @SerializedName("ShortDescription") val shortDescription: String? = null,
    
    // Type of Incident - Unauthorized Absence
    val TypeUnauthorizedAbsence: Boolean = false,
    
    // Type of Incident - Aggressive Act
    val TypeAggressiveAct: Boolean = false,
    val TypeAggressiveActAnother: Boolean = false,
    val TypeAggressiveActStaff: Boolean = false,
    val TypeAggressiveActFamily: Boolean = false,
    val TypeAllegedViolation: Boolean = false,
    
    // Type of Incident - Alleged Violation
    val TypeAllegedSexual: Boolean = false,
    val TypeAllegedPhysical: Boolean = false,
    val TypeAllegedPsycho: Boolean = false,
    val TypeAllegedFinancial: Boolean = false,
    val TypeAllegedNeglect: Boolean = false,
    val TypeAllegedRape: Boolean = false,
    val TypeAllegedPregnancy: Boolean = false,
    val TypeAllegedSuicide: Boolean = false,
    val TypeAllegedOther: Boolean = false,
    
    // Type of Injury and other incident types
    val InjuryAccident: Boolean = false,
    val InjuryUnknown: Boolean = false,
    val InjuryFromAnother: Boolean = false,
    val InjuryFromBehavior: Boolean = false,
    val Epidemic: Boolean = false,
    val Hospitalization: Boolean = false,
    val MedicalEmergency: Boolean = false,
    val OtherSecual: Boolean = false,
    val Theft: Boolean = false,
    val Fire: Boolean = false,
    val PropertyDamage: Boolean = false,
    val Other: Boolean = false,
    
    // Event Details
    val DescribeEvent: String? = null,
    val PersonsObserverTheIncident: String? = null,
    val ImmediateActionTaken: String? = null,
    
    // Medical Treatment
    val IsMedicalTreatmentNecesary: Boolean = false,
    val MedicalTreatmentNature: String? = null,
    val WhereAdministered: String? = null,
    val AdministeredBy: String? = null,
    val FollowUpTreatment: String? = null,
    
    // Licensee Comments
    val ActionTaken: String? = null,
    val LicenseeSupervisorComments: String? = null,
    
    // Physician
    val GenericPersonnelPhysicianId: Int? = null,
    
    // Approval
    val SubmittedBy: String? = null,
    val SubmittedDate: String? = null,
    val ReviewedBy: String? = null,
    val ReviewedDate: String? = null,
    
    // Notifications - Licensing
    val IsLicensing: Boolean = false,
    val LicensingNameAndTel: String? = null,
    
    // Notifications - Adult Protective Services
    val IsAdultProtectiveServices: Boolean = false,
    val AdultProtectiveServicesNameAndTel: String? = null,
    
    // Notifications - Long-Term Care
    val IsLongTermCare: Boolean = false,
    val LongTermCareNameAndTel: String? = null,
    
    // Notifications - Parent
    val IsParent: Boolean = false,
    val ParentNameAndTel: String? = null,
    
    // Notifications - Law Enforcement
    val IsLawEnforcement: Boolean = false,
    val LawEnforcementNameAndTel: String? = null,
    
    // Notifications - Placement Agency
    val IsPlacementAgency: Boolean = false,
    val PlacementAgencyNameAndTel: String? = null,
    
    // Audit Fields
    val StrCreatedByUser: String? = null,
    val StrCreatedDate: String? = null,
    val StrUpdatedByUser: String? = null,
    val StrUpdatedDate: String? = null,
    
    // Residents
    @SerializedName("FacilityResidentIds") val facilityResidentIds: List<Int>? = null,
    
    val UpdatedById: Int = 0,
    @SerializedName("CreatedDate") val createdDate: String? = null,
    val UpdatedDate: String? = null
)
