/*
 * Carries one resident appointment as read from JSON. The personnel and the resident appear both
 * as nested objects and as plain ids, and the date and time also come as separate Str-prefixed
 * strings.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson matches the unannotated fields StrAppointmentDate, CreatedById, CreatedDate and UpdatedDate
 * under their own names. The userId property is filled from the UpdatedById key.
 */
data class FacilityResidentAppointment(
    @SerializedName("FacilityResidentAppointmentId") val facilityResidentAppointmentId: Int = 0,
    @SerializedName("GenericPersonnel") val genericPersonnel: GenericPersonnel? = null,
    @SerializedName("FacilityResident") val facilityResident: FacilityResident? = null,
    @SerializedName("AppointmentDate") val appointmentDate: String? = null,
    val StrAppointmentDate: String? = null,
    @SerializedName("AppointmentTime") val appointmentTime: String? = null,
    @SerializedName("StrAppointmentTime") val strAppointmentTime: String? = null,
    @SerializedName("GenericPersonnelId") val genericPersonnelId: Int = 0,
    @SerializedName("FacilityResidentId") val facilityResidentId: Int = 0,
    @SerializedName("UpdateRemarks") val updateRemarks: String? = null,
    @SerializedName("Specialist") val specialist: String? = null,
    @SerializedName("ResidentName") val residentName: String? = null,
    @SerializedName("UpdatedById") val userId: Int = 0,
    val CreatedById: Int = 0,
    val CreatedDate: String? = null,
    val UpdatedDate: String? = null,
    @SerializedName("IsToday") val isToday: Boolean = false
)
