/*
 * Holds one scheduled medication pass as Gson reads it from JSON. Annotated fields take
 * differently named JSON keys, and unannotated ones match their property name. The computed
 * properties derive the recorded state and a display header from the parsed values.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class MedPassItem(
    @SerializedName("MedPassId") val medPassId          : Int     = 0,
    val FacilityResidentId : Int     = 0,
    @SerializedName("ResidentName") val residentName       : String? = null,
    @SerializedName("DrugLine") val drugLine           : String? = null,
    val Instructions       : String? = null,
    @SerializedName("TimeLabel") val shiftTimeShort          : String? = null,
    val ScheduledDateTime  : String? = null,
    @SerializedName("Status") val status             : String? = null,
    @SerializedName("IsControlled") val isControlled       : Boolean = false,
    val IsPrn              : Boolean = false,
    @SerializedName("IsOverdue") val isMissed          : Boolean = false,
    val Notes              : String? = null,
    @SerializedName("RecordedInfo") val statusNote       : String? = null,
    @SerializedName("IsScanned") val isScanned : Boolean = false
) {
    /**
     * Any status other than exactly "Scheduled", including null, counts as recorded.
     */
    val isRecorded : Boolean get() = status != "Scheduled"
    val CanRecordInApp: Boolean get() = true
    /**
     * A null time or name becomes empty, so a missing name gives "08:00  -  ".
     */
    val headerLine : String get() = "${shiftTimeShort ?: ""}  -  ${residentName ?: ""}"
}
