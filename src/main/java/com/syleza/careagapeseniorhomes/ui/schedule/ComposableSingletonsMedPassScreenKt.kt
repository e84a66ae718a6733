package com.syleza.careagapeseniorhomes.ui.schedule

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Each value is created once when this object is first used and then shared, so every caller
 * reuses the same lambda instance instead of building a new one.
 */
internal object `ComposableSingletons$MedPassScreenKt` {

    /**
     * RowScope entries can only be invoked inside a Row's content; the plain entries have no
     * receiver.
     */
    val lambda_1: @Composable RowScope.() -> Unit = medPassLambda1
    val lambda_2: @Composable RowScope.() -> Unit = medPassLambda2
    val lambda_3: @Composable RowScope.() -> Unit = medPassLambda3
    val lambda_4: @Composable () -> Unit = medPassLambda4
    val lambda_5: @Composable () -> Unit = medPassLambda5
    val lambda_6: @Composable RowScope.() -> Unit = medPassLambda6
    val lambda_7: @Composable RowScope.() -> Unit = medPassLambda7
    val lambda_8: @Composable () -> Unit = medPassLambda8
    val lambda_9: @Composable RowScope.() -> Unit = medPassLambda9
}
