/*
 * Draws one choice in an icon picker grid: a rounded square showing a catalog icon for the tile
 * being customized, highlighted when that icon is the tile's current override. The grid calls
 * invoke with each index into items. The highlight comes from the shared prefs state, and a click
 * goes to an IconChoiceAction built from the model, tile, entry and the picker's open-tile state.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.syleza.careagapeseniorhomes.core.HomeIconCatalog
import com.syleza.careagapeseniorhomes.core.HomePrefs
import com.syleza.careagapeseniorhomes.ui.theme.accentBlue
import com.syleza.careagapeseniorhomes.ui.theme.headerGradientStart
import com.syleza.careagapeseniorhomes.ui.theme.tintBlue

internal class IconChoiceItem(
    private val items: List<HomeIconCatalog.Entry>,
    private val tile: HomeTile,
    private val model: CustomizeHomeViewModel,
    private val prefs: androidx.compose.runtime.State<HomePrefs>,
    private val iconPickerTile: MutableState<HomeTile?>,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // The index must fall within items, or the lookup throws.
        val entry = items[index]
        // Reading prefs.value during composition makes this item recompose whenever the
        // preferences change.
        val selected = prefs.value.iconOverrides[tile.id] == entry.key
        // Keyed on model, tile and entry, so the click handler is rebuilt only when one of them
        // changes; iconPickerTile is not a key, so the first one passed is kept.
        val onIconClick = remember(model, tile, entry) {
            IconChoiceAction(model, tile, entry, iconPickerTile)
        }
                        Box(
                            modifier = Modifier
                                .size(56.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(
                                    if (selected) accentBlue.copy(alpha = 0.15f) else tintBlue,
                                )
                                .then(
                                    if (selected) {
                                        // Selected choices get a 2 dp accent border on the same 12
                                        // dp shape used for the clip.
                                        Modifier.border(2.dp, accentBlue, RoundedCornerShape(12.dp))
                                    } else {
                                        // The bare Modifier adds nothing, so unselected choices
                                        // have no border.
                                        Modifier
                                    },
                                )
                                .clickable(onClick = onIconClick),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The entry key also serves as the accessibility description.
                            Icon(
                                imageVector = entry.icon,
                                contentDescription = entry.key,
                                tint = headerGradientStart,
                            )
                        }
                    }
}
