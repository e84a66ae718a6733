/*
 * Holds one resident's discharge record as Gson deserializes it from JSON, along with a helper
 * that fills in missing date and time fields. Properties marked with @SerializedName map
 * PascalCase JSON keys onto camelCase names. The other properties keep the JSON key itself as the
 * property name. Every parameter has a default, so Kotlin generates a no-argument constructor, and
 * any key absent from the JSON keeps its default of null, 0 or false. Callers holding list-style
 * data can call fromList to get a copy whose discharge date and time fall back on the Str-prefixed
 * display strings.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * TransferDate is read from either "TransferDate" or "transferDate", so both key casings fill the
 * same property. In fromList, the fallback is used only when dischargedDate or timeOfDischarged is
 * null. A blank or "N/A" value already set there is kept as it is. For example, null
 * dischargedDate with StrDischargeDate "N/A" stays null, while any other non-blank
 * StrDischargeDate is copied across. All other fields are copied unchanged.
 */
data class FacilityResidentDischarge(
    @SerializedName("FacilityResidentDischargeId") val facilityResidentDischargeId: Int = 0,
    val FacilityResidentId: Int = 0,
    @SerializedName("DischargedDate") val dischargedDate: String? = null,
    val InsulinTimeOfLastDose: String? = null,
    val InsulinTimeLastBS: String? = null,
    @SerializedName("TimeOfDischarged") val timeOfDischarged: String? = null,
    val InsulinAmountLastDose: String? = null,
    val InsulinResultLastBS: String? = null,
    @SerializedName("DischargedTo") val dischargedTo: String? = null,
    @SerializedName("AdmissionDx") val admissionDx: String? = null,
    @SerializedName("AdditionalDx") val additionalDx: String? = null,
    @SerializedName("RelevantHistory") val relevantHistory: String? = null,
    @SerializedName("Allergies") val allergies: String? = null,
    @SerializedName("RecentLabResults") val recentLabResults: String? = null,
    val Amount: String? = null,
    val Via: String? = null,
    val Settings: String? = null,
    val Description1: String? = null,
    val Description2: String? = null,
    val Description3: String? = null,
    val Location1: String? = null,
    val Location2: String? = null,
    val Location3: String? = null,
    val PressureUlcerStage1: String? = null,
    val PressureUlcerStage2: String? = null,
    val PressureUlcerStage3: String? = null,
    val OralDiet: String? = null,
    val GTubeDiet: String? = null,
    val Activity: String? = null,
    val InsulinType: String? = null,
    @SerializedName("NameToReviewedWith") val nameToReviewedWith: String? = null,
    val IsGurney: Boolean = false,
    val IsWC: Boolean = false,
    val IsAmbulance: Boolean = false,
    val IsVan: Boolean = false,
    val IsPrivateCar: Boolean = false,
    val IsFamilyAccompanied: Boolean = false,
    val IsFullCode: Boolean = false,
    val IsDNR: Boolean = false,
    val IsPolst: Boolean = false,
    val IsGTube: Boolean = false,
    val IsFoleyCath: Boolean = false,
    val IsSupraPubicCath: Boolean = false,
    val IsTracheostomy: Boolean = false,
    val IsOxygen: Boolean = false,
    val IsVentilator: Boolean = false,
    val IsIntact: Boolean = false,
    val IsIncision: Boolean = false,
    val IsRash: Boolean = false,
    val IsPressureUlcer: Boolean = false,
    val IsLesions: Boolean = false,
    val IsMedicationSentWithFamily: Boolean = false,
    val IsInsulin: Boolean = false,
    val IsWrittenMedInstructionsGiven: Boolean = false,
    val IsPatient: Boolean = false,
    val IsFamily: Boolean = false,
    val StrUpdatedDate: String? = null,
    val UpdatedBy: String? = null,
    val StrAdmittedDate: String? = null,
    val StrDischargeDate: String? = null,
    val StrTotalYear: String? = null,
    val StrTimeOfDischarged: String? = null,
    val FamilyAccompanied: String? = null,
    val FamilyRelationship: String? = null,
    @SerializedName(value = "TransferDate", alternate = ["transferDate"])
    val TransferDate: String? = null,
    val UpdatedById: Int = 0,
    val UpdatedDate: String? = null
) {
    /**
     * Fills a missing discharge date and time from the list-formatted
     * StrDischargeDate and StrTimeOfDischarged values, ignoring blank or "N/A" ones.
     */
    fun fromList(): FacilityResidentDischarge = copy(
        dischargedDate = dischargedDate ?: StrDischargeDate?.takeIf { it != "N/A" && it.isNotBlank() },
        timeOfDischarged = timeOfDischarged ?: StrTimeOfDischarged?.takeIf { it != "N/A" && it.isNotBlank() }
    )
}
