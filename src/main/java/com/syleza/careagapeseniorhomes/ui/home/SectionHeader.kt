/*
 * Draws the bold, label-sized title that opens one home section, in the primary text colour and
 * with a spacer before it.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.textPrimary

// ── Section title ─────────────────────────────────────────────────────────────

/**
 * Title only, no tiles; the matching SectionTiles renders the tiles as a separate list item.
 */
@Composable
internal fun SectionHeader(section: HomeSection) {
        // This gap separates the title from whatever comes before it, and there is no gap after
        // the title itself.
        Spacer(Modifier.height(12.dp))
        Text(
            text = section.title,
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 4.dp),
            color = textPrimary,
            fontSize = CkFontSize.label,
            fontWeight = FontWeight.Bold,
        )
}
