package com.syleza.careagapeseniorhomes.ui.home

/**
 * Per-item stable key for [androidx.compose.foundation.lazy.LazyListScope.items]
 * inside the LazyColumn of [CustomizeHomeScreen]. Applies [key] to the item at the given index.
 */
class CustomizeHomeScreenItemKeyAt<T>(private val key: (T) -> Any, private val items: List<T>) : (
    Int,
) -> Any {
  /**
   * Resolved by index on each call, so the list must match the one the lazy list was built from,
   * or the index can go out of bounds.
   */
  override fun invoke(index: Int) = key(items[index])
}
