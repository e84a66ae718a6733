package com.syleza.careagapeseniorhomes.ui.personnel

import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnelHealthScreening

/** @see androidx.compose.foundation.lazy.LazyListScope.items */
class HealthScreeningKeyLookup constructor(
    key: Function1<FacilityPersonnelHealthScreening, Any>,
    items: List<FacilityPersonnelHealthScreening>
) : Function1<Int, Any?> {
    private val key: Function1<FacilityPersonnelHealthScreening, Any>
    private val items: List<FacilityPersonnelHealthScreening>
    init {
        this.key = key
        this.items = items
    }
    /**
     * Looks up the item at the given list position and returns the caller's key for it; an
     * out-of-range index throws.
     */
    override fun invoke(index: Int): Any? {
        return key.invoke(items.get(index))
    }
}
