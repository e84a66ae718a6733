package com.syleza.careagapeseniorhomes.ui.billing

// Gives every list item the same (null) content type.
object NullContentType : (Any?) -> Nothing? {
    /**
     * Returning null for every item puts all rows in one content type, so Compose can reuse any
     * row's composition for any other.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
