/*
 * Draws one payment from the list as a clickable card, finding the payment by index in the list it
 * was built with. The click is handled by a PaymentClickAction made from that payment together
 * with the shared editing-payment and editor-visibility states.
 */
package com.syleza.careagapeseniorhomes.ui.billing

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syleza.careagapeseniorhomes.data.model.GrossRevenuePayment
import com.syleza.careagapeseniorhomes.ui.theme.cardSurface

class PaymentItemContent(
    private val items: List<GrossRevenuePayment>,
    private val editingPayment: MutableState<GrossRevenuePayment?>,
    private val showPaymentEditor: MutableState<Boolean>
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val row = items[index]
        // Keyed on row, so the click action is rebuilt only when the payment at this index changes
        // and recompositions pass Card the same instance.
        val onClick = remember(row) { PaymentClickAction(row, editingPayment, showPaymentEditor) }

        Card(
            onClick = onClick,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 4.dp),
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors(containerColor = cardSurface)
        ) {
            PaymentCardContent(row)
        }
    }
}
