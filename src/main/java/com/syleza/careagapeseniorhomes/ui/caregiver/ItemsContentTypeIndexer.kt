/*
 * Turns a per-resident content-type lambda into a function from list index to content type.
 */
package com.syleza.careagapeseniorhomes.ui.caregiver

import com.syleza.careagapeseniorhomes.data.model.FacilityResident

private class ItemsContentTypeIndexer(
    private val contentType: (FacilityResident) -> Any?,
    private val items: List<FacilityResident>,
) : (Int) -> Any? {
    /**
     * An index outside the list throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
