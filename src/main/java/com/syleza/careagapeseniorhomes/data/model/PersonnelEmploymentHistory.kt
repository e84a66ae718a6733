/*
 * Holds one prior-job entry for Gson parsing, and reads its id from either of two JSON keys; the
 * dates stay as nullable strings.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class PersonnelEmploymentHistory(
    @SerializedName(value = "Id", alternate = ["FacilityPersonnelEmpHistoryId"])
    val Id: Int = 0,
    val Employer: String = "",
    val Address: String = "",
    val Phone: String = "",
    val JobTitle: String = "",
    val TypeOfWork: String = "",
    val ReasonLeaving: String = "",
    val DateFrom: String? = null,
    val DateTo: String? = null
) {
    val summary: String
        get() = buildString {
            append(Employer)
            // A blank job title leaves only the employer, so the result is "Harbor Clinic" rather
            // than "Harbor Clinic - ".
            if (JobTitle.isNotBlank()) append(" - ").append(JobTitle)
        }
}
