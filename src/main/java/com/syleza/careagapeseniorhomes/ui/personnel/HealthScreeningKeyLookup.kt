/*
 * Turns a per-screening key function into an index-based key lookup for a lazy list.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnelHealthScreening

/** @see androidx.compose.foundation.lazy.LazyListScope.items */
class HealthScreeningKeyLookup(
    private val key: (FacilityPersonnelHealthScreening) -> Any,
    private val items: List<FacilityPersonnelHealthScreening>,
) : (Int) -> Any? {
    /**
     * An index outside items throws from the list lookup.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
