/*
 * Renders the attached-files error message as a muted line inside a lazy list item.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class AttachedErrorLine(
    private val attachedError: State<String?>,
) {
    @Composable
    fun LazyItemScope.invoke() {
        // A null error shows an empty line.
        MutedLine(attachedError.value ?: "")
    }
}
