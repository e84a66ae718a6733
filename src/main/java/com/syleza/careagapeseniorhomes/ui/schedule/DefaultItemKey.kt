/*
 * Function object that ignores its input and always returns null.
 */
package com.syleza.careagapeseniorhomes.ui.schedule

private object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = null
}
