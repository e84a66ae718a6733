/*
 * Holds one pharmacy record whose properties all default to zero or null.
 */
package com.syleza.careagapeseniorhomes.data.model

data class FacilityResidentPharmacyList(
    val FacilityResidentPharmacyListId: Int = 0,
    val PharmacyName: String? = null,
    val ContactInfo: String? = null,
    val TelephoneNo: String? = null
)
