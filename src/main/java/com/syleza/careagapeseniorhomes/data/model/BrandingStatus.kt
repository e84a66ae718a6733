/*
 * Carries a single isDemo flag, false unless set.
 */
package com.syleza.careagapeseniorhomes.data.model

data class BrandingStatus(
    val isDemo: Boolean = false
)
