/*
 * Key function that returns null for every item, whatever it is.
 */
package com.syleza.careagapeseniorhomes.ui.home

object CustomizeHomeScreenItemKey : (Any?) -> Any? {
  override fun invoke(item: Any?): Any? = null
}
