package com.syleza.careagapeseniorhomes.ui.residents

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.ResidentAttachedFile

/** Draws the attached file row at a list index, with its open action. */
class AttachedFileItemContent(
    private val items: List<Any?>,
    private val nav: NavHostController,
) {
    /**
     * The index comes from the lazy list and must be within items. The item is read at draw time.
     */
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // The list must hold only ResidentAttachedFile items, or this cast throws.
        val f = items[index] as ResidentAttachedFile
        // Keyed on nav and the file, so the open action is rebuilt only when either changes.
        AttachedRow(file = f, onOpen = remember(nav, f) { OpenAttachedFileAction(nav, f) })
    }
}
