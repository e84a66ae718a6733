package com.syleza.careagapeseniorhomes.core

/**
 * User preferences for the home dashboard.
 *
 * Stored as a single JSON blob per (userId, facilityId) pair.
 */
data class HomePrefs(
    val version: Int = 1,
    val hiddenTileIds: List<String> = emptyList(),
    val iconOverrides: Map<String, String> = emptyMap(),
    /**
     * When true, hides advanced sections (Growth & digital, Account) per
     * [HomeSimplified] rules.
     */
    val simplified: Boolean = false,
) {
    companion object {
        val Default = HomePrefs()
    }
}
