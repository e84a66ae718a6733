package com.syleza.careagapeseniorhomes.core

/**
 * Section titles hidden on the "Simplified" Home.
 */
object HomeSimplified {
    val hiddenSectionTitles: Set<String> = setOf(
        "Growth & digital",
        "Account",
    )
}
