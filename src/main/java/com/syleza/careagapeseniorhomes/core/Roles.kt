package com.syleza.careagapeseniorhomes.core

/**
 * Role predicates — single source of truth.
 *
 * [role] may carry several role names, so membership is a case-insensitive substring test
 * (`contains`) rather than an exact match.
 *
 * Caregiver roles: Caregiver, HabilitationWorker, ReliefCaregiver.
 * Admin roles: Licensee, FacilityAdmin, Franchisee.
 */
object Roles {

    /**
     * True when [role] holds a caregiver role and no admin role.
     */
    fun startsInCaregiverView(role: String?): Boolean = !isAdmin(role) && isCaregiver(role)

    /**
     * Null or empty role gives false. Substring matching means a combined value such as
     * "FacilityAdmin,Caregiver" also counts as caregiver.
     */
    fun isCaregiver(role: String?): Boolean {
        val r = role.orEmpty().lowercase()
        return r.contains("caregiver") || r.contains("habilitationworker") || r.contains("reliefcaregiver")
    }

    /**
     * Any admin substring makes startsInCaregiverView false, even when a caregiver role is also
     * present.
     */
    fun isAdmin(role: String?): Boolean {
        val r = role.orEmpty().lowercase()
        return r.contains("licensee") || r.contains("facilityadmin") || r.contains("franchisee")
    }
}
