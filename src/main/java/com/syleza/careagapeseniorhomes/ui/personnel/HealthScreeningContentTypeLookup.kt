/*
 * Turns a per-screening content-type function into the index-based form a lazy list calls.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnelHealthScreening

/** @see androidx.compose.foundation.lazy.LazyListScope.items */
class HealthScreeningContentTypeLookup(
    private val contentType: (FacilityPersonnelHealthScreening) -> Any?,
    private val items: List<FacilityPersonnelHealthScreening>,
) : (Int) -> Any? {
    /**
     * An index outside items throws from the list lookup.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
