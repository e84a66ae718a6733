package com.syleza.careagapeseniorhomes.data.model

/**
 * FacilityId is nullable while the Int ids default to 0; both dates are kept as strings, not
 * parsed here.
 */
data class Holiday(
    val HolidayId: Int = 0,
    val FacilityId: Int? = null,
    val HolidayDate: String? = null,
    val StrHolidayDate: String? = null,
    val Description: String? = null,
    val UpdatedById: Int = 0,
    val CreatedById: Int = 0,
    val CreatedDate: String? = null,
    val UpdatedDate: String? = null
)
