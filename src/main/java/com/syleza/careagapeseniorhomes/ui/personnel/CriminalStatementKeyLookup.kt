package com.syleza.careagapeseniorhomes.ui.personnel

import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnelCriminalRecordStatement

/** @see androidx.compose.foundation.lazy.LazyListScope.items */
class CriminalStatementKeyLookup constructor(
    key: Function1<FacilityPersonnelCriminalRecordStatement, Any>,
    items: List<FacilityPersonnelCriminalRecordStatement>
) : Function1<Int, Any?> {
    private val key: Function1<FacilityPersonnelCriminalRecordStatement, Any>
    private val items: List<FacilityPersonnelCriminalRecordStatement>
    init {
        this.key = key
        this.items = items
    }
    /**
     * Fetches the statement at this position and applies the key function; indexes outside the
     * list throw.
     */
    override fun invoke(index: Int): Any? {
        return key.invoke(items.get(index))
    }
}
