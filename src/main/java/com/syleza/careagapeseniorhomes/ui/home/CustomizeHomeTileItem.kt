/*
 * Draws one row of the home-tile customization list for the tile at a given index. The row holds
 * an icon button, the tile label with a caption, and a visibility switch. It reads hidden ids and
 * icon overrides from the shared prefs state and sends visibility changes to the view model.
 * Tapping the icon stores the tile in iconPickerTile, which IconChoiceAction and IconResetButton
 * later set back to null.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.syleza.careagapeseniorhomes.core.HomeIconCatalog
import com.syleza.careagapeseniorhomes.core.HomePrefs
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.CkTarget
import com.syleza.careagapeseniorhomes.ui.theme.cardSurface
import com.syleza.careagapeseniorhomes.ui.theme.headerGradientStart
import com.syleza.careagapeseniorhomes.ui.theme.tintBlue
import com.syleza.careagapeseniorhomes.ui.theme.textPrimary
import com.syleza.careagapeseniorhomes.ui.theme.textSecondary

/**
 * items is read by position, so index must be a valid position in it; iconPickerTile is the same
 * state the picker actions clear.
 */
class CustomizeHomeTileItem(
    private val items: List<HomeTile>,
    private val prefs: State<HomePrefs>,
    private val vm: CustomizeHomeViewModel,
    private val iconPickerTile: MutableState<HomeTile?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws here instead of drawing a row.
        val tile = items[index]
        // A tile counts as visible unless its id is in hiddenTileIds, so tiles with no entry
        // default to shown.
        val visible = !prefs.value.hiddenTileIds.contains(tile.id)
        // key is null when the tile has no icon override; the caption below switches on this.
        val key = prefs.value.iconOverrides[tile.id]
        // When the catalog gives null for this key, the tile's own default icon is shown instead.
        val iconVec = HomeIconCatalog.icon(key).takeIf { it != null }
            ?: tile.defaultIcon
        Row(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(cardSurface)
                .padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The box is sized to CkTarget.minAndroid so the whole icon area is the tap target,
            // not just the glyph.
            Box(
                modifier = Modifier
                    .size(CkTarget.minAndroid)
                    .clip(RoundedCornerShape(12.dp))
                    .background(tintBlue)
                    .clickable(
                        role = Role.Button,
                        onClick = remember(tile) { { iconPickerTile.value = tile } },
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = iconVec,
                    contentDescription = "Change icon",
                    tint = headerGradientStart,
                )
            }
            Column(
                Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    tile.label,
                    color = textPrimary,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    text = if (key != null) "Icon: $key" else "Tap icon to change",
                    color = textSecondary,
                    fontSize = CkFontSize.caption,
                )
            }
            Switch(
                checked = visible,
                onCheckedChange = remember(vm, tile) {
                    { checked: Boolean -> vm.setVisible(tile.id, checked) }
                },
            )
        }
    }
}
