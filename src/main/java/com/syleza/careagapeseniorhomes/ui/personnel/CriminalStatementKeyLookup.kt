/*
 * Turns a per-statement key function into an index-based key lookup for a lazy list.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnelCriminalRecordStatement

/** @see androidx.compose.foundation.lazy.LazyListScope.items */
class CriminalStatementKeyLookup(
    private val key: (FacilityPersonnelCriminalRecordStatement) -> Any,
    private val items: List<FacilityPersonnelCriminalRecordStatement>,
) : (Int) -> Any? {
    /**
     * The key function returns non-null, though this lookup is typed nullable.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
