package com.syleza.careagapeseniorhomes.data.model

/**
 * Every field has a default, so a partially filled instance can be built; ids of 0 and flags of
 * false stand in for absent values, and text fields default to null.
 */
data class FacilityPersonnelCriminalRecordStatement(
    val FacilityPersonnelCriminalRecordStatementId: Int = 0,
    val FacilityPersonnelId: Int = 0,
    val IsConvictedInCalifornia: Boolean = false,
    val IsConvictedFromAnother: Boolean = false,
    val TheOffense: String? = null,
    val PlaceOfCommittedOffense: String? = null,
    val OccurrenceOfOffense: String? = null,
    val WhatHappened: String? = null,
    val UpdatedDate: String? = null,
    val CreatedDate: String? = null,
    val StrCreatedByUser: String? = null,
    val StrUpdatedByUser: String? = null,
    val StrCreatedDate: String? = null,
    val StrUpdatedDate: String? = null,
    val UpdatedById: Int = 0,
)
