/*
 * Turns a per-statement content-type function into the index-based form a lazy list calls.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnelCriminalRecordStatement

/** @see androidx.compose.foundation.lazy.LazyListScope.items */
class CriminalStatementContentTypeLookup(
    private val contentType: (FacilityPersonnelCriminalRecordStatement) -> Any?,
    private val items: List<FacilityPersonnelCriminalRecordStatement>,
) : (Int) -> Any? {
    /**
     * An index outside items throws from the list lookup.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
