package com.syleza.careagapeseniorhomes.ui.billing

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Icon content of the "new invoice" button.
 */
@Suppress("UNCHECKED_CAST")
internal val lambda1: (Composer, Int) -> Unit =
    composableLambdaInstance(-1655952690, false, InvoicesScreenLambda1) as (Composer, Int) -> Unit
