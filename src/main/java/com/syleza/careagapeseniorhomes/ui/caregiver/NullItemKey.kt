package com.syleza.careagapeseniorhomes.ui.caregiver

import com.syleza.careagapeseniorhomes.data.model.FacilityResident

/** Default content type: every resident row gets null. */
private val NullItemKey = { _: FacilityResident -> null }
