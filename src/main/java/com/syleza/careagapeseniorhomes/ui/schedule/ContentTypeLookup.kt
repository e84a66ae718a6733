package com.syleza.careagapeseniorhomes.ui.schedule

/** Maps an item index to the `contentType` of the item at that position. */
internal class ContentTypeLookup<T : Any>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * A null result from contentType is passed through unchanged, and an index outside items
     * throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
