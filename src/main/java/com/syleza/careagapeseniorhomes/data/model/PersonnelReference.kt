/*
 * Holds one personal reference for Gson parsing, and reads its id from either of two JSON keys.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class PersonnelReference(
    @SerializedName(value = "Id", alternate = ["FacilityPersonnelRefId"])
    val Id: Int = 0,
    val FirstName: String = "",
    val LastName: String = "",
    val Address: String = "",
    val Phone: String = "",
    val Relationship: String = ""
) {
    /**
     * trim() drops the joining space when either name is empty, so a lone first name "Ana" becomes
     * "Ana".
     */
    val summary: String
        get() = "$FirstName $LastName".trim()
}
