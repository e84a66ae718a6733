package com.syleza.careagapeseniorhomes.data.model

/** A medication order shaped for display as a row. */
data class MedicationOrderRow(
    val MedicationOrderId: Int = 0,
    val DrugLine: String = "",
    val ScheduleLabel: String = "",
    val Instructions: String = "",
    val PrescriberName: String = "",
    val IsControlled: Boolean = false,
    val IsPrn: Boolean = false,
    val IsDiscontinued: Boolean = false,
    val StatusLabel: String = "",
    val StrStartDate: String = "",
)
