/*
 * Draws the feature search field below a small gap and hands each edit to the caller, which keeps
 * the query state.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syleza.careagapeseniorhomes.ui.components.SearchField

@Composable
internal fun SearchBar(query: String, onQueryChange: (String) -> Unit) {
        // Eight dp of space separates the field from whatever sits above it.
        Spacer(Modifier.height(8.dp))
        SearchField(
            value = query,
            onValueChange = onQueryChange,
            placeholder = "Search features...",
        )
}
