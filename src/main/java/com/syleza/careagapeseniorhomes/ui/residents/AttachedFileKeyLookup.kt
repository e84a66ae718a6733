/*
 * Maps a list index to the stable key of that attached-file item.
 */
package com.syleza.careagapeseniorhomes.ui.residents

class AttachedFileKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
