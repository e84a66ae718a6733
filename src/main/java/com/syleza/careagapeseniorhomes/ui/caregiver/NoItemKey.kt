/*
 * Function object that ignores its argument and always returns null.
 */
package com.syleza.careagapeseniorhomes.ui.caregiver

object NoItemKey : (Any?) -> Nothing? { override fun invoke(item: Any?): Nothing? = null }
