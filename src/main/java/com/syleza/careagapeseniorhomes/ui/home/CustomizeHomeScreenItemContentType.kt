package com.syleza.careagapeseniorhomes.ui.home

class CustomizeHomeScreenItemContentType<T>(private val contentType: (T) -> Any?, private val items: List<T>) : (
    Int,
) -> Any? {
  /**
   * Looks up items by index, like [CustomizeHomeScreenItemKeyAt].
   */
  override fun invoke(index: Int) = contentType(items[index])
}
