/*
 * Maps a list index to the key function's result for the resident at that index.
 */
package com.syleza.careagapeseniorhomes.ui.caregiver

import com.syleza.careagapeseniorhomes.data.model.FacilityResident

class ResidentKeyLookup(private val key: (FacilityResident) -> Any, private val items: List<FacilityResident>) : (Int) -> Any { override fun invoke(index: Int): Any = key(items[index]) }
