/*
 * Defines the admin home screen as a fixed, ordered list of titled sections of tiles, and derives
 * three views from it. The first is the set of all tile ids. The second is the ids Simplified mode
 * hides, chosen by section title through HomeSimplified. The third is the sections left after
 * applying a user's HomePrefs. applyPrefs drops hidden tiles, swaps in icon overrides resolved
 * through HomeIconCatalog, and removes sections that end up empty. The base list is not modified,
 * since changed tiles and sections are returned as copies.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Warning

import com.syleza.careagapeseniorhomes.core.HomeIconCatalog
import com.syleza.careagapeseniorhomes.core.HomePrefs
import com.syleza.careagapeseniorhomes.core.HomeSimplified

/** Admin home tiles, grouped into sections. */
object AdminHomeCatalog {
    /**
     * List order is display order, and applyPrefs keeps it. The first string of each tile is the
     * id that prefs and Simplified mode key on. It differs from the last argument for "inactive"
     * and "ai", so renaming either string is not interchangeable. Section titles are matched by
     * simplifiedHiddenIds, so renaming a title changes which tiles Simplified mode hides.
     */
    private val sections: List<HomeSection> = listOf(
        HomeSection("Insights", listOf(
            HomeTile("executiveSummary", "Executive Summary", Icons.Default.BarChart, TileTint.Purple, "executiveSummary"),
        )),
        HomeSection("People", listOf(
            HomeTile("residents", "Residents", Icons.Default.Person, TileTint.Blue, "residents"),
            HomeTile("personnel", "Personnel", Icons.Default.Face, TileTint.Green, "personnel"),
            HomeTile("inactive", "Inactive", Icons.Default.Info, TileTint.Gray, "residentsInactive"),
        )),
        HomeSection("Clinical & schedule", listOf(
            HomeTile("medPass", "Med Pass", Icons.Default.Add, TileTint.Red, "medPass"),
            HomeTile("appointments", "Appointments", Icons.Default.DateRange, TileTint.Orange, "appointments"),
            HomeTile("calendar", "Calendar", Icons.Default.DateRange, TileTint.Purple, "calendar"),
            HomeTile("events", "Events", Icons.Default.Star, TileTint.Blue, "events"),
            HomeTile("activities", "Activities", Icons.Default.List, TileTint.Green, "activities"),
            HomeTile("holidays", "Holidays", Icons.Default.DateRange, TileTint.Orange, "holidays"),
            HomeTile("incidents", "Incidents", Icons.Default.Warning, TileTint.Red, "incidents"),
        )),
        HomeSection("Billing & admin", listOf(
            HomeTile("invoices", "Invoices", Icons.Default.ShoppingCart, TileTint.Blue, "invoices"),
            HomeTile("billingRun", "Billing Run", Icons.Default.Add, TileTint.Green, "billingRun"),
            HomeTile("grossRevenue", "Gross Revenue", Icons.Default.ShoppingCart, TileTint.Orange, "grossRevenue"),
            HomeTile("reports", "Reports", Icons.Default.List, TileTint.Purple, "reports"),
            HomeTile("rooms", "Rooms", Icons.Default.Home, TileTint.Blue, "rooms"),
            HomeTile("documents", "Documents", Icons.Default.AccountBox, TileTint.Green, "documents"),
        )),
        HomeSection("Growth & digital", listOf(
            HomeTile("ai", "Ask Syleza", Icons.Default.Star, TileTint.Purple, "aiAssistant"),
            HomeTile("prospects", "Prospects", Icons.Default.Person, TileTint.Orange, "prospects"),
            HomeTile("sms", "SMS", Icons.AutoMirrored.Filled.Send, TileTint.Blue, "sms"),
            HomeTile("familyPortal", "Family Portal", Icons.Default.Face, TileTint.Green, "familyPortal"),
            HomeTile("website", "Website", Icons.Default.Build, TileTint.Gray, "website"),
        )),
        HomeSection("Account", listOf(
            HomeTile("profile", "My Profile", Icons.Default.Person, TileTint.Blue, "profile"),
            HomeTile("timeClock", "Time Clock", Icons.Default.PlayArrow, TileTint.Green, "timeClock"),
        )),
    )

    fun getSections(): List<HomeSection> = sections

    /**
     * The 24 tiles have distinct ids, so the set holds 24 entries; a duplicated id would silently
     * collapse into one.
     */
    fun allTileIds(): Set<String> = sections.flatMap { it.tiles.map { t -> t.id } }.toSet()

    /** Ids of the tiles in the sections that Simplified mode hides. */
    fun simplifiedHiddenIds(): List<String> =
        sections.filter { it.title in HomeSimplified.hiddenSectionTitles }.flatMap { it.tiles.map { t -> t.id } }

    /**
     * Returns a filtered copy of the sections for one user. The first string of each tile is
     * looked up in the hidden set and the override map. Ids in prefs that match no tile have no
     * effect.
     */
    fun applyPrefs(prefs: HomePrefs): List<HomeSection> {
        // Converted to a set for membership tests on every tile; duplicate hidden ids collapse
        // harmlessly.
        val hidden = prefs.hiddenTileIds.toSet()
        return sections.mapNotNull { section ->
            val tiles = section.tiles.mapNotNull { tile ->
                if (tile.id in hidden) return@mapNotNull null
                // An id with no entry in iconOverrides passes null to HomeIconCatalog.icon.
                // Whenever that call yields null, the tile keeps its default icon.
                val override = HomeIconCatalog.icon(prefs.iconOverrides[tile.id])
                if (override != null) tile.copy(defaultIcon = override) else tile
            }
            // Hiding "residents" leaves People with Personnel and Inactive. Hiding
            // "executiveSummary" empties Insights, so that whole section is dropped rather than
            // shown without tiles.
            if (tiles.isEmpty()) null else section.copy(tiles = tiles)
        }
    }
}
