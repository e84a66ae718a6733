package com.syleza.careagapeseniorhomes.ui.personnel

import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnelCriminalRecordStatement

/** @see androidx.compose.foundation.lazy.LazyListScope.items */
class CriminalStatementContentTypeLookup constructor(
    contentType: Function1<FacilityPersonnelCriminalRecordStatement, Any?>,
    items: List<FacilityPersonnelCriminalRecordStatement>
) : Function1<Int, Any?> {
    private val contentType: Function1<FacilityPersonnelCriminalRecordStatement, Any?>
    private val items: List<FacilityPersonnelCriminalRecordStatement>
    init {
        this.contentType = contentType
        this.items = items
    }
    /**
     * Maps a position to the content type of the statement there; the index must lie within the
     * captured list.
     */
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items.get(index))
    }
}
