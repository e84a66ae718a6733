package com.syleza.careagapeseniorhomes.ui.home

class CustomizeHomeScreenItemContentType<T>(private val contentType: (T) -> Any?, private val items: List<T>) : (
    Int,
) -> Any? {
  /**
   * Looks up items by index, like the key function above.
   */
  override fun invoke(index: Int) = contentType.invoke((items[index]))
}
