/*
 * Holds one education entry for Gson parsing, and reads its id from either of two JSON keys.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class PersonnelEducation(
    @SerializedName(value = "Id", alternate = ["FacilityPersonnelEducationId"])
    val Id: Int = 0,
    val SchoolName: String = "",
    val MajorSubject: String = "",
    val NoYearsCompleted: Int = 0,
    val NoUnitsCompleted: Int = 0,
    val Diploma: String = "",
    val DateCompleted: String? = null,
    val Address: String = ""
) {
    val summary: String
        get() = buildString {
            append(SchoolName)
            // The separator is added only when the major has non-space text, so a lone "Elm
            // College" gets no trailing dash.
            if (MajorSubject.isNotBlank()) append(" - ").append(MajorSubject)
        }
}
