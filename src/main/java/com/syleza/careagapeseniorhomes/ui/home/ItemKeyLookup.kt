/*
 * Turns a key function on catalog entries into a key lookup by index.
 */
package com.syleza.careagapeseniorhomes.ui.home

import com.syleza.careagapeseniorhomes.core.HomeIconCatalog

class ItemKeyLookup(
    private val key: (HomeIconCatalog.Entry) -> Any,
    private val items: List<HomeIconCatalog.Entry>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
