package com.syleza.careagapeseniorhomes.ui.personnel

import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnelHealthScreening

/** @see androidx.compose.foundation.lazy.LazyListScope.items */
class HealthScreeningContentTypeLookup constructor(
    contentType: Function1<FacilityPersonnelHealthScreening, Any?>,
    items: List<FacilityPersonnelHealthScreening>
) : Function1<Int, Any?> {
    private val contentType: Function1<FacilityPersonnelHealthScreening, Any?>
    private val items: List<FacilityPersonnelHealthScreening>
    init {
        this.contentType = contentType
        this.items = items
    }
    /**
     * Maps a list position to the caller's content type for that item; the list must hold the
     * index or get throws.
     */
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items.get(index))
    }
}
