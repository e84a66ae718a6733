/*
 * Maps a payment list index to a content type by applying the given function to that payment; bad
 * indexes throw.
 */
package com.syleza.careagapeseniorhomes.ui.billing

import com.syleza.careagapeseniorhomes.data.model.GrossRevenuePayment

class PaymentContentTypeLookup(
    private val contentType: (GrossRevenuePayment) -> Any?,
    private val items: List<GrossRevenuePayment>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
