/*
 * Holds one medication order as Gson reads and writes it: annotated properties use the listed JSON
 * key, and the rest use their own names as keys. Every parameter has a default, so absent keys
 * keep those defaults.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * JSON key PrnReason fills prnIndication, and ScheduleTimesCsv is kept as one unsplit string.
 */
data class MedicationOrder(
    val MedicationOrderId: Int = 0,
    val FacilityResidentId: Int = 0,
    @SerializedName("DrugName") val drugName: String = "",
    @SerializedName("Strength") val strength: String? = null,
    @SerializedName("Form") val form: String? = null,
    @SerializedName("Route") val route: String? = null,
    @SerializedName("Dose") val dose: String? = null,
    @SerializedName("Instructions") val instructions: String? = null,
    @SerializedName("IsPrn") val isPrn: Boolean = false,
    @SerializedName("PrnReason") val prnIndication: String? = null,
    val PrnMaxDailyDoses: Int? = null,
    @SerializedName("ScheduleTimesCsv") val scheduleTimes: String? = null,
    @SerializedName("StartDate") val startDate: String? = null,
    val EndDate: String? = null,
    @SerializedName("PrescriberName") val prescriber: String? = null,
    @SerializedName("Pharmacy") val pharmacy: String? = null,
    val IsControlled: Boolean = false,
    val DiscontinuedDate: String? = null,
    val UpdatedById: Int = 0,
)
