/*
 * Function object that ignores its argument and always returns null.
 */
package com.syleza.careagapeseniorhomes.ui.home

object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
