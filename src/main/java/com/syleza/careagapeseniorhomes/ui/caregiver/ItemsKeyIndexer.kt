/*
 * Maps a list index to that resident's key through the key lambda.
 */
package com.syleza.careagapeseniorhomes.ui.caregiver

import com.syleza.careagapeseniorhomes.data.model.FacilityResident

private class ItemsKeyIndexer(
    private val key: (FacilityResident) -> Any,
    private val items: List<FacilityResident>,
) : (Int) -> Any {
    /**
     * An index outside the list throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
