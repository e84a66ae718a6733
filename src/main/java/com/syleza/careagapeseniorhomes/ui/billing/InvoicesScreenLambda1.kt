package com.syleza.careagapeseniorhomes.ui.billing

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal object InvoicesScreenLambda1 : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Low two bits of changed equal to 2 mean no parameter changed, so when the composer may
        // skip, the icon is not emitted again.
        if (changed and 3 != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                // The key matches the one passed to composableLambdaInstance, tying trace events
                // to this lambda.
                traceEventStart(
                    -1655952690,
                    changed,
                    -1,
                    "com.syleza.careagapeseniorhomes.ui.billing.ComposableSingletons\$InvoicesScreenKt.lambda-1.<anonymous> (InvoicesScreen.kt:58)",
                )
            }
            Icon(Icons.Default.Add, "New invoice")
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping keeps the previously emitted icon.
            composer.skipToGroupEnd()
        }
    }
}
