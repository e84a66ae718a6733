/*
 * Draws one section's title as bold label-sized text in the primary text color inside a lazy list
 * item.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.textPrimary

/**
 * Section header for one [HomeSection].
 */
internal @Composable
fun LazyItemScope.CustomizeHomeScreenSectionTitle(section: HomeSection) {
    // The 8 dp top padding separates each header from whatever sits above it in the list. No
    // bottom padding is added.
    Text(
        section.title,
        color = textPrimary,
        fontSize = CkFontSize.label,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(top = 8.dp),
    )
}
