/*
 * Navigates to the route named for an entry type, matched case-insensitively.
 */
package com.syleza.careagapeseniorhomes.ui.schedule

import androidx.navigation.NavHostController
import java.util.Locale

internal class NavigateToEntryType(
    private val type: String,
    private val nav: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // Unknown types do not navigate anywhere
        when (type.lowercase(Locale.US)) {
            "appointment" -> nav.navigate("appointments")
            "event" -> nav.navigate("events")
            "holiday" -> nav.navigate("holidays")
        }
    }
}
