/*
 * Carries a facility's public website settings as exchanged in JSON. When reading, Gson matches
 * the camelCase key first and, for most fields, also accepts the PascalCase alternate; facilityId
 * and hasPublished match only their camelCase key. When writing, Gson always emits the camelCase
 * name.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Keys absent from the JSON keep their defaults, so ShowInquiryForm stays true while IsEnabled and
 * HasPublished stay false.
 */
data class FacilityWebsiteMobile(
    @SerializedName("facilityId") val FacilityId: Int = 0,
    // Accepts both camelCase and PascalCase keys.
    @SerializedName(value = "isEnabled", alternate = ["IsEnabled"]) val IsEnabled: Boolean = false,
    @SerializedName(value = "subdomain", alternate = ["Subdomain"]) val Subdomain: String? = null,
    @SerializedName(value = "tagline", alternate = ["Tagline"]) val Tagline: String? = null,
    @SerializedName(value = "contactPhone", alternate = ["ContactPhone"]) val ContactPhone: String? = null,
    @SerializedName(value = "contactEmail", alternate = ["ContactEmail"]) val ContactEmail: String? = null,
    @SerializedName(value = "showInquiryForm", alternate = ["ShowInquiryForm"]) val ShowInquiryForm: Boolean = true,
    @SerializedName(value = "inquiryNotifyEmail", alternate = ["InquiryNotifyEmail"]) val InquiryNotifyEmail: String? = null,
    @SerializedName("hasPublished") val HasPublished: Boolean = false,
    @SerializedName(value = "publishedDate", alternate = ["PublishedDate"]) val PublishedDate: String? = null
)
