package com.syleza.careagapeseniorhomes.data.model

/**
 * Keeps the most recently remembered personnel record so it can be looked up again by id.
 */
object PersonnelHubSeed {
    /**
     * Only one record is held; remembering another replaces it, and peek returns null for any
     * other id.
     */
    @Volatile
    private var last: FacilityPersonnel? = null

    fun remember(person: FacilityPersonnel) {
        last = person
    }

    fun peek(facilityPersonnelId: Int): FacilityPersonnel? =
        last?.takeIf { it.facilityPersonnelId == facilityPersonnelId }
}
