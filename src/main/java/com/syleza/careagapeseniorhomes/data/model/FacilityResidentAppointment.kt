package com.syleza.careagapeseniorhomes.data.model

/**
 * Every field has a default, so a record missing any key still builds, with nulls, zeros or false
 * in place. Ids left at zero mean no value was supplied.
 */
data class FacilityResidentAppointment(
    val FacilityResidentAppointmentId: Int = 0,
    val GenericPersonnel: GenericPersonnel? = null,
    val FacilityResident: FacilityResident? = null,
    val AppointmentDate: String? = null,
    val StrAppointmentDate: String? = null,
    val AppointmentTime: String? = null,
    val StrAppointmentTime: String? = null,
    val GenericPersonnelId: Int = 0,
    val FacilityResidentId: Int = 0,
    val UpdateRemarks: String? = null,
    val Specialist: String? = null,
    val ResidentName: String? = null,
    val UpdatedById: Int = 0,
    val CreatedById: Int = 0,
    val CreatedDate: String? = null,
    val UpdatedDate: String? = null,
    val IsToday: Boolean = false
)
