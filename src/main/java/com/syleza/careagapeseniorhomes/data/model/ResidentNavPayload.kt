package com.syleza.careagapeseniorhomes.data.model

/**
 * In-process handoff of the last selected resident, so a screen opened for a
 * resident id can reuse it as [seed].
 */
object ResidentNavPayload {
    /**
     * Volatile so a resident put on one thread is seen by reads on another; only the latest put is
     * kept.
     */
    @Volatile
    private var seed: FacilityResident? = null

    /**
     * Overwrites any earlier seed without clearing it; a later peek for another id returns null.
     */
    fun put(resident: FacilityResident) {
        seed = resident
    }

    /** Returns the seed only if it matches [residentId]; otherwise null. Does not clear. */
    fun peek(residentId: Int): FacilityResident? =
        seed?.takeIf { it.facilityResidentId == residentId }
}
