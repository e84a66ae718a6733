/*
 * Turns a span function over item values into the index-based span callback a lazy grid asks for,
 * looking up each index in items.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.foundation.lazy.grid.GridItemSpan

internal class CustomizeHomeScreenItemSpan(
    private val span: (androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, Any) -> GridItemSpan,
    private val items: List<Any>,
) : (androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(scope: androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
