package com.syleza.careagapeseniorhomes.ui.schedule

/** Maps an item index to the `key` of the item at that position. */
internal class KeyedItemLookup<T : Any>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException when index is outside items, and the key is recomputed from
     * the current list on each call.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
