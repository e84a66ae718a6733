/*
 * Holds one facility staff record as parsed from JSON with Gson, and derives a display name and a
 * list of role labels from it. The five role flags are read through FlexibleBooleanAdapter and
 * stay nullable. Both derived values are getters, so they are recomputed on each access.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.JsonAdapter

/**
 * Only facilityPersonnelId has an explicit SerializedName, so every other property maps by its
 * name exactly as written.
 */
data class FacilityPersonnel(
    @SerializedName("FacilityPersonnelId") val facilityPersonnelId:    Int    = 0,
    val GenericPersonnelId:     Int    = 0,
    val UserId:                 Int    = 0,
    val PublicImagePath:        String? = null,
    val Address:                String? = null,
    val Email:                  String? = null,
    val LastName:               String? = null,
    val FirstName:              String? = null,
    val MiddleName:             String? = null,
    val FullName:               String? = null,
    val CellPhone:              String? = null,
    val CreatedDate:            String? = null,
    val CreatedById:            Int    = 0,
    val UpdatedDate:            String? = null,
    val UpdatedById:            Int    = 0,
    val UpdateRemarks:          String? = null,
    val IsDeleted:              Boolean = false,
    val FacilityName:           String? = null,
    val Position:               String? = null,
    @JsonAdapter(FlexibleBooleanAdapter::class)
    val IsFranchisee:           Boolean? = null,
    @JsonAdapter(FlexibleBooleanAdapter::class)
    val IsFacilityAdmin:        Boolean? = null,
    @JsonAdapter(FlexibleBooleanAdapter::class)
    val IsCaregiver:            Boolean? = null,
    @JsonAdapter(FlexibleBooleanAdapter::class)
    val IsReliefCaregiver:      Boolean? = null,
    @JsonAdapter(FlexibleBooleanAdapter::class)
    val IsHabilitationWorker:   Boolean? = null,
    val FacilityResident:       String? = null,
    val CurrentSalary:          Double = 0.0,
    val CurrentTotalHours:      Double = 0.0,
    val WorkDaysPerWeek:        Double = 0.0,
    val WorkHoursPerDay:        Double = 0.0,
    val EmploymentDate:         String? = null,
    val SupervisorName:         String? = null,
    val DutyStatement:          String? = null
) {
    // Uses FullName unless it is null or blank. Otherwise it joins the non-null first and last
    // names. If that result is blank, it falls back to the id. For example, FullName "", FirstName
    // null and LastName null with id 12 gives "Personnel #12".
    val displayName: String
        get() = if (!FullName.isNullOrBlank()) FullName
                else listOfNotNull(FirstName, LastName).joinToString(" ").ifBlank { "Personnel #$facilityPersonnelId" }

    // A role flag that is null counts the same as false, so `== true` is needed on these Boolean?
    // fields. Labels keep this fixed order; for example, IsCaregiver true and IsFranchisee true
    // give ["Caregiver", "Franchisee"].
    val roleBadges: List<String>
        get() = buildList {
            if (IsCaregiver == true)            add("Caregiver")
            if (IsFacilityAdmin == true)        add("Admin")
            if (IsReliefCaregiver == true)      add("Relief")
            if (IsHabilitationWorker == true)   add("Habilitation")
            if (IsFranchisee == true)           add("Franchisee")
        }
}
