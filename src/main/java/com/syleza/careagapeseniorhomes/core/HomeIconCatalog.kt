/*
 * Maps short string keys to Material icon vectors, so a home tile's chosen icon can be stored as a
 * plain key and turned back into an ImageVector when drawn. The fixed list sets the valid keys and
 * their order, and icon() resolves a stored key by a linear search of that list.
 */
package com.syleza.careagapeseniorhomes.core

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
import androidx.compose.ui.graphics.vector.ImageVector

/** Icons a home tile can show instead of its default; HomePrefs.iconOverrides stores an entry's key. */
object HomeIconCatalog {
    data class Entry(val key: String, val icon: ImageVector)

    /**
     * icon() takes the first match, so a repeated key would hide any later entry with that key.
     * Renaming a key makes values already stored under the old name resolve to null.
     */
    val entries: List<Entry> = listOf(
        Entry("barChart", Icons.Default.BarChart),
        Entry("person", Icons.Default.Person),
        Entry("face", Icons.Default.Face),
        Entry("info", Icons.Default.Info),
        Entry("add", Icons.Default.Add),
        Entry("dateRange", Icons.Default.DateRange),
        Entry("star", Icons.Default.Star),
        Entry("list", Icons.Default.List),
        Entry("warning", Icons.Default.Warning),
        Entry("shoppingCart", Icons.Default.ShoppingCart),
        Entry("home", Icons.Default.Home),
        Entry("accountBox", Icons.Default.AccountBox),
        Entry("send", Icons.AutoMirrored.Filled.Send),
        Entry("build", Icons.Default.Build),
        Entry("playArrow", Icons.Default.PlayArrow),
    )

    /**
     * A null or unknown key gives null; for example icon("chart") matches no entry and returns
     * null, which leaves the tile on its default icon.
     */
    fun icon(key: String?): ImageVector? = entries.firstOrNull { it.key == key }?.icon
}
