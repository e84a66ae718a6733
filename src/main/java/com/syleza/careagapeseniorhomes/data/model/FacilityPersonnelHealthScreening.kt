/*
 * Carries one personnel health screening record between JSON and Kotlin through Gson, with no
 * logic of its own. Dates stay as raw strings and are never parsed here, and the boolean flags
 * record the TB result and each group of persons served.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin emits a no-argument constructor that Gson can
 * call, so absent keys leave zero, false or null. Annotated properties read the named JSON key,
 * while the rest match their exact PascalCase names.
 */
data class FacilityPersonnelHealthScreening(
    @SerializedName("FacilityPersonnelHealthScreeningId") val facilityPersonnelHealthScreeningId: Int = 0,
    val GenericPersonnelPhysicianId: Int? = null,
    val FacilityPersonnelId: Int = 0,
    val FacilityPersonnelPhysicianId: Int? = null,
    val OthersRemarks: String? = null,
    val EvaluationOfGeneralHealth: String? = null,
    val EvaluationOfAbilityToPerformWork: String? = null,
    val HealthCondition: String? = null,
    val ActionTakenTBTest: String? = null,
    @SerializedName("DateOfTBTest") val dateOfTBTest: String? = null,
    val IsTBPositive: Boolean = false,
    val IsInfants: Boolean = false,
    val IsAdults: Boolean = false,
    val IsElderly: Boolean = false,
    val IsChildren: Boolean = false,
    val IsDevelopmentallyDisabled: Boolean = false,
    val IsMentallyDisordered: Boolean = false,
    val IsPhysicallyHandicapped: Boolean = false,
    val IsDrugAlcoholAddiction: Boolean = false,
    val IsOthers: Boolean = false,
    val UpdatedById: Int = 0,
    val CreatedById: Int = 0,
    @SerializedName("CreatedDate") val createdDate: String? = null,
    val UpdatedDate: String? = null,
    @SerializedName("TypeOfPersonsServed") val typeOfPersonsServed: String? = null,
    val PersonnelName: String? = null,
    val StrCreatedDate: String? = null,
    @SerializedName("PersonnelTBTestDate") val personnelTBTestDate: String? = null,
    val IsTBPositiveEntry: String? = null
)
