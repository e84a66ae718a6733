package com.syleza.careagapeseniorhomes.ui.personnel

/** @see androidx.compose.foundation.lazy.LazyListScope.items */
object ScreeningItemsDefault1 : Function1<Any?, Any?> {
    /**
     * Returns null for every item, so no explicit key or content type is supplied by default.
     */
    override fun invoke(`$this$null`: Any?): Nothing? {
        return null
    }
}
