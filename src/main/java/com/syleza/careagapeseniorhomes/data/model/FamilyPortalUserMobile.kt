package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * One family member with portal access, as listed in FamilyPortalSummaryMobile.Users.
 */
data class FamilyPortalUserMobile(
    @SerializedName("userId") val UserId: Int = 0,
    @SerializedName("name") val Name: String? = null,
    @SerializedName("email") val Email: String? = null,
    @SerializedName("residentName") val ResidentName: String? = null
)
