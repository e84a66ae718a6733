package com.syleza.careagapeseniorhomes.data.model

/**
 * All fields have defaults, so a record missing any key still builds; text fields stay null rather
 * than empty when absent.
 */
data class FacilityEvent(
    val FacilityEventId: Int = 0,
    val FacilityId: Int = 0,
    val EventDate: String? = null,
    val EventDateTo: String? = null,
    val StrEventDate: String? = null,
    val StrEventDateTo: String? = null,
    val StrIsAllDay: String? = null,
    val Start: String? = null,
    val End: String? = null,
    val Subject: String? = null,
    val Description: String? = null,
    val Type: String? = null,
    val IsAllDay: Boolean = false,
    val Color: String? = null,
    val IsToday: Boolean = false,
    val UpdatedById: Int = 0,
    val CreatedById: Int = 0,
    val CreatedDate: String? = null,
    val UpdatedDate: String? = null
) {
    /**
     * Falls back from Subject to Description, then to an empty string, so callers never get null.
     */
    val title: String get() = Subject ?: Description ?: ""
}
