/*
 * Maps a list index to the content type of that document item.
 */
package com.syleza.careagapeseniorhomes.ui.residents

class DocContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
