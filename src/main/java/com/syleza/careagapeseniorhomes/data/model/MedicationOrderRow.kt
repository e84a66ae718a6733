package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/** A medication order shaped for display as a row. */
data class MedicationOrderRow(
    @SerializedName("MedicationOrderId") val medicationOrderId: Int = 0,
    @SerializedName("DrugLine") val drugLine: String = "",
    val ScheduleLabel: String = "",
    @SerializedName("Instructions") val instructions: String = "",
    val PrescriberName: String = "",
    @SerializedName("IsControlled") val isControlled: Boolean = false,
    @SerializedName("IsPrn") val isPrn: Boolean = false,
    val IsDiscontinued: Boolean = false,
    val StatusLabel: String = "",
    val StrStartDate: String = "",
) {
    /** Orders with a schedule label have set times; the rest are given as needed. */
    val isScheduled: Boolean get() = ScheduleLabel.isNotBlank()
}
