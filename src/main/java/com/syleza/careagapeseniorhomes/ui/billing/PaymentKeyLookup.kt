/*
 * Maps a payment list index to its item key by applying the key function to the payment at that
 * index.
 */
package com.syleza.careagapeseniorhomes.ui.billing

import com.syleza.careagapeseniorhomes.data.model.GrossRevenuePayment

class PaymentKeyLookup(
    private val key: (GrossRevenuePayment) -> Any,
    private val items: List<GrossRevenuePayment>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(item)
    }
}
