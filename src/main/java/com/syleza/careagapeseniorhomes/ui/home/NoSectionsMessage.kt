/*
 * Tells the user why the home list is empty: either every section is hidden, or the search query
 * matched nothing.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syleza.careagapeseniorhomes.ui.theme.textSecondary

@Composable
internal fun NoSectionsMessage(searchQuery: String) {
        // A blank or all-space query counts as no search, so the hint to customize the home shows
        // instead of the no-match text.
        Text(
            text = if (searchQuery.isBlank()) "All features are hidden. Open Customize home to show some."
            else "No features match \"$searchQuery\"",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 24.dp),
            color = textSecondary,
        )
}
