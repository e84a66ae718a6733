package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syleza.careagapeseniorhomes.ui.components.SearchField

private class SearchFieldItem(
    private val searchQuery: MutableState<String>,
) : @Composable (LazyItemScope.() -> Unit) {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The 8dp spacer sits inside the item so the gap scrolls with the field rather than being
        // added by the list.
        Spacer(Modifier.height(8.dp))
        SearchField(
            value = searchQuery.value,
            onValueChange = { searchQuery.value = it },
            placeholder = "Search features...",
        )
    }
}
