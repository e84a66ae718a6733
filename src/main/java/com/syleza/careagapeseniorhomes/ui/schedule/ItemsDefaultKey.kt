package com.syleza.careagapeseniorhomes.ui.schedule

/** Shared lambda that yields null for every item. */
internal object ItemsDefaultKey : (Any?) -> Any? {
    /**
     * Returns null for any input, so every item gets the same null result and the argument is
     * never read.
     */
    override fun invoke(item: Any?): Any? = null
}
