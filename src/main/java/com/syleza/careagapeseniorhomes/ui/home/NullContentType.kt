/*
 * Holds a content-type lambda that returns null for every item.
 */
package com.syleza.careagapeseniorhomes.ui.home

private val NullContentType: (Any?) -> Any? = { null }
