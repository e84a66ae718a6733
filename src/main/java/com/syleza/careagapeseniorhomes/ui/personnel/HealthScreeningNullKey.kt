/*
 * Key function that ignores its argument and always returns null.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

/** @see androidx.compose.foundation.lazy.LazyListScope.items */
object HealthScreeningNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
