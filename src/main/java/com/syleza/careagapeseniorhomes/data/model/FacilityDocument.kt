/*
 * Describes one facility file by name, extension and content type; Gson fills CreatedDate from
 * either the CreatedDate or UpdatedDate key.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class FacilityDocument(
    val FacilityDocumentId: Int = 0,
    val FacilityId: Int = 0,
    val FileName: String = "",
    val FileExtension: String = "",
    val ContentType: String = "",
    @SerializedName(value = "CreatedDate", alternate = ["UpdatedDate"])
    val CreatedDate: String? = null
)
