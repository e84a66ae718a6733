/*
 * Gives every document item a null content type, so all share one.
 */
package com.syleza.careagapeseniorhomes.ui.residents

object DocNullContentType : (Any?) -> Void? {
    override fun invoke(obj: Any?): Void? = null
}
