package com.syleza.careagapeseniorhomes.ui.caregiver

// Default content type for entry items: every item maps to null.
object NullItemKey : Function1<Any?, Nothing?> {
    /**
     * Returning null for every item gives all entries one shared content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
