/*
 * Holds one personnel member's criminal record statement in a form Gson maps to and from JSON:
 * conviction flags, offense details, and who created or updated it and when.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Annotated properties map PascalCase JSON keys to camelCase names, and the rest use their own
 * names as keys. Every parameter has a default, so Kotlin also generates a no-arg constructor, and
 * keys missing from the JSON keep these defaults.
 */
data class FacilityPersonnelCriminalRecordStatement(
    @SerializedName("FacilityPersonnelCriminalRecordStatementId") val facilityPersonnelCriminalRecordStatementId: Int = 0,
    val FacilityPersonnelId: Int = 0,
    @SerializedName("IsConvictedInCalifornia") val isConvictedInCalifornia: Boolean = false,
    @SerializedName("IsConvictedFromAnother") val isConvictedFromAnother: Boolean = false,
    val TheOffense: String? = null,
    val PlaceOfCommittedOffense: String? = null,
    val OccurrenceOfOffense: String? = null,
    val WhatHappened: String? = null,
    val UpdatedDate: String? = null,
    @SerializedName("CreatedDate") val createdDate: String? = null,
    val StrCreatedByUser: String? = null,
    val StrUpdatedByUser: String? = null,
    val StrCreatedDate: String? = null,
    val StrUpdatedDate: String? = null,
    val UpdatedById: Int = 0,
)
