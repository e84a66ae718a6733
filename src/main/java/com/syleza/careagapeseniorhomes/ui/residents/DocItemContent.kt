/*
 * Renders one facility document row, wiring its buttons to action objects built from the document
 * and its collaborators.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.FacilityResidentDocument

/** Draws the facility document row at a list index, with its upload, view, remove and form actions. */
class DocItemContent(
    private val items: List<Any?>,
    private val context: Context,
    private val vm: ResidentDocsViewModel,
    private val nav: NavHostController,
    private val residentId: Int,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // The cast throws unless the item at this index is a FacilityResidentDocument.
        val doc = items[index] as FacilityResidentDocument
        // Each action is remembered with what it captures as keys, so it is rebuilt only when one
        // of those values changes.
        DocRow(
            doc = doc,
            onPicked = remember(doc, context, vm) { DocUploadCallback(doc, context, vm) },
            onView = remember(doc, nav) { OpenUploadedDocAction(doc, nav) },
            onRemove = remember(vm, doc) { RemoveDocumentAction(vm, doc) },
            onFormPdf = remember(nav, doc, residentId) { FormDownloadAction(nav, doc, residentId) },
        )
    }
}
