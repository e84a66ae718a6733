package com.syleza.careagapeseniorhomes.ui.schedule

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.syleza.careagapeseniorhomes.data.model.MedPassItem
import com.syleza.careagapeseniorhomes.ui.theme.cardSurface

/**
 * The three MutableState arguments are handed straight to MedPassItemDetails, so every write made
 * there changes the caller's state, and all items given the same objects share it.
 */
@Composable
internal fun LazyItemScope.MedPassItemContent(
    items: List<MedPassItem>,
    index: Int,
    correctionConfirm: MutableState<Boolean>,
    pending: MutableState<Boolean>,
    noteText: MutableState<String>,
) {
    // Index must lie within items; an out-of-range index throws before any card is drawn.
    val item = items[index]
    // The horizontal 12dp padding insets each card from the list edges, and the vertical 4dp gives
    // 8dp between neighbouring cards.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = cardSurface),
    ) {
        MedPassItemDetails(
            item = item,
            correctionConfirm = correctionConfirm,
            pending = pending,
            noteText = noteText,
        )
    }
}
