package com.syleza.careagapeseniorhomes.ui.billing

import android.os.Looper
import androidx.compose.material3.Text
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.syleza.careagapeseniorhomes.data.model.GrossRevenuePayment
import com.syleza.careagapeseniorhomes.data.model.Invoice
import com.syleza.careagapeseniorhomes.testing.TestBackend
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.documents.DocumentsViewModel
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillingTest {
    @get:Rule val compose = createComposeRule()

    @Before fun signIn() { TestBackend.signIn() }

    private fun await(cond: () -> Boolean) {
        repeat(400) { shadowOf(Looper.getMainLooper()).idle(); if (cond()) return; Thread.sleep(25) }
        fail("timed out")
    }

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    private fun field(label: String): SemanticsNodeInteraction = compose.onNode(hasText(label) and hasSetTextAction())

    /** Invoices → new invoice (resident, bill-to) → saved in the list → open → line 3 × 12.50 = 37.50 on the invoice. */
    @Test fun invoiceWithLineThroughTheScreens() {
        compose.setContent {
            val nav = rememberNavController()
            NavHost(nav, "invoices") {
                composable("invoices") { InvoicesScreen(nav) }
                composable("invoiceEdit/{invoiceId}") { InvoiceEditScreen(nav, it.arguments!!.getString("invoiceId")!!.toInt()) }
                composable("invoice/{invoiceId}/detail/{detailId}") {
                    InvoiceDetailEditScreen(nav, it.arguments!!.getString("invoiceId")!!.toInt(), it.arguments!!.getString("detailId")!!.toInt())
                }
                composable("pdfResolve/{title}/{endpoint}") { Text("PDF ${it.arguments?.getString("endpoint")}") }
            }
        }
        compose.onNodeWithContentDescription("Add").performClick()
        waitFor("Invoice number")
        compose.onNode(hasText("Resident")).performClick()
        waitFor("Harold Nguyen")
        compose.onNodeWithText("Harold Nguyen").performClick()
        val number = field("Invoice number").fetchSemanticsNode().config[SemanticsProperties.EditableText].text
        field("City").performScrollTo().performTextInput("Pasadena")
        compose.onNodeWithText("Save").performScrollTo().performClick()
        waitFor("Invoice $number")

        compose.onNodeWithText("Invoice $number").performClick()
        waitFor("+ Add line item")
        field("City").performScrollTo().assert(hasText("Pasadena"))
        compose.onNodeWithText("+ Add line item").performScrollTo().performClick()
        waitFor("Activity")
        compose.onNode(hasText("Activity")).performClick()
        compose.onNodeWithText("Supplies").performClick()
        field("Quantity").performTextInput("3")
        field("Rate").performTextReplacement("12.5")
        compose.onNodeWithText("37.50").assertExists()
        compose.onNodeWithText("Save").performScrollTo().performClick()
        waitFor("$37.50")
        compose.onNodeWithText("PDF").performClick()
        waitFor("GetDownloadInvoice")
    }

    /** Generate makes the invoices of the month that was previewed. */
    @Test fun billingRunGeneratesThePreviewedMonth() {
        val vm = BillingRunViewModel()
        vm.preview(2024, 2)
        await { vm.preview.value != null && !vm.busy.value }
        val previewed = vm.preview.value!!
        val willCreate = previewed.lines!!.count { it.willCreate }
        assertTrue(willCreate > 0)
        vm.generate()
        await { vm.generated.value && !vm.busy.value }
        assertEquals(previewed.periodLabel, vm.preview.value!!.periodLabel)
        assertEquals(willCreate, vm.preview.value!!.created)
    }

    /** A period with all residents, a payment and the operating expense; the actions without an endpoint say so. */
    @Test fun grossRevenuePeriodRowsAndPayments() {
        val vm = GrossRevenueViewModel()
        vm.refresh()
        await { vm.periods.value !is UiState.Loading }
        vm.addPeriod()
        await { vm.selectedPeriod.value != null }
        vm.addAllResidents()
        await { (vm.rows.value as? UiState.Ready)?.data?.isNotEmpty() == true }
        vm.savePayment(GrossRevenuePayment(grossRevenuePaymentCategoryId = 1, paymentDate = "2025-01-15", paymentAmount = 150.0)) {}
        await { (vm.payments.value as? UiState.Ready)?.data?.any { it.paymentAmount == 150.0 } == true }
        vm.saveOperatingExpense("900") {}
        await { (vm.rows.value as? UiState.Ready)?.data?.firstOrNull()?.operatingExpense?.startsWith("900") == true }
        vm.markReconciled(GrossRevenuePayment())
        assertTrue(vm.message.value!!.contains("not supported"))
    }

    @Test fun documentsUploadListAndDelete() {
        val vm = DocumentsViewModel()
        vm.upload(MultipartBody.Part.createFormData("file", "policy.pdf", "%PDF-1.4".toByteArray().toRequestBody()))
        await { (vm.documents.value as? UiState.Ready)?.data?.any { it.FileName == "policy.pdf" } == true }
        val doc = (vm.documents.value as UiState.Ready).data.first { it.FileName == "policy.pdf" }
        vm.delete(doc.FacilityDocumentId)
        await { vm.message.value == "Deleted." && (vm.documents.value as? UiState.Ready)?.data?.none { it.FacilityDocumentId == doc.FacilityDocumentId } == true }
    }
}
