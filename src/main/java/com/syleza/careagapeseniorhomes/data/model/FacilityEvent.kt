/*
 * Holds one facility event as Gson reads it from JSON. SerializedName maps the capitalized keys to
 * camel-case properties, while the unannotated fields such as StrEventDate and Color match their
 * keys by their own names. Note that userId is filled from the UpdatedById key.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class FacilityEvent(
    @SerializedName("FacilityEventId") val facilityEventId: Int = 0,
    @SerializedName("FacilityId") val facilityId: Int = 0,
    @SerializedName("EventDate") val eventDate: String? = null,
    @SerializedName("EventDateTo") val eventDateTo: String? = null,
    val StrEventDate: String? = null,
    val StrEventDateTo: String? = null,
    val StrIsAllDay: String? = null,
    @SerializedName("Start") val start: String? = null,
    @SerializedName("End") val end: String? = null,
    @SerializedName("Subject") val subject: String? = null,
    @SerializedName("Description") val description: String? = null,
    @SerializedName("Type") val type: String? = null,
    @SerializedName("IsAllDay") val isAllDay: Boolean = false,
    val Color: String? = null,
    @SerializedName("IsToday") val isToday: Boolean = false,
    @SerializedName("UpdatedById") val userId: Int = 0,
    val CreatedById: Int = 0,
    val CreatedDate: String? = null,
    val UpdatedDate: String? = null
) {
    /**
     * Recomputed on each read: subject if present, else description, else an empty string, so a
     * null subject with description "Lunch" gives "Lunch".
     */
    val title: String get() = subject ?: description ?: ""
}
