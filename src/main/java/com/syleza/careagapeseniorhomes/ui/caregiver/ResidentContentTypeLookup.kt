/*
 * Turns a per-resident content-type function into an index lookup; an index outside items throws
 * IndexOutOfBoundsException.
 */
package com.syleza.careagapeseniorhomes.ui.caregiver

import com.syleza.careagapeseniorhomes.data.model.FacilityResident

class ResidentContentTypeLookup(private val contentType: (FacilityResident) -> Any?, private val items: List<FacilityResident>) : (Int) -> Any? { override fun invoke(index: Int): Any? = contentType(items[index]) }
