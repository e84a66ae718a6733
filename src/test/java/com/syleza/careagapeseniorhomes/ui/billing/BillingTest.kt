/*
 * Drives the invoice, billing-run, gross-revenue and documents screens under Robolectric against
 * TestBackend, which signs in before every test. Each test either hosts one screen directly or
 * places several in a NavHost whose routes match the ones the screens navigate to, then clicks and
 * types through the semantics tree. Most steps wait for text that only appears once the backend
 * has answered, so the order of waits carries the flow. The PDF viewer route is replaced by a Text
 * that prints its endpoint argument, which lets a test check which download was requested without
 * rendering a document.
 */
package com.syleza.careagapeseniorhomes.ui.billing

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.syleza.careagapeseniorhomes.data.model.Invoice
import com.syleza.careagapeseniorhomes.App
import com.syleza.careagapeseniorhomes.testing.TestBackend
import com.syleza.careagapeseniorhomes.testing.awaitTrue
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.documents.DocumentsScreen
import java.io.File
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillingTest {
    /**
     * An Android compose rule is used rather than a plain one so that compose.activity is
     * reachable; the documents test shadows that activity to intercept the file picker.
     */
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    @Before fun signIn() { TestBackend.signIn() }


    /**
     * Polls for up to 10 seconds until any node contains the text as a substring, so "Invoice 42"
     * or "$37.50" also match inside longer labels; it fails with a timeout if nothing appears.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Matching on both label text and a set-text action skips buttons or headings that share the
     * label; onNode fails if two text fields match.
     */
    private fun field(label: String): SemanticsNodeInteraction = compose.onNode(hasText(label) and hasSetTextAction())
    /** Clears the field, then types [text] a key at a time, as a keyboard does. */
    private fun type(label: String, text: String) { field(label).performTextClearance(); text.forEach { field(label).performTextInput("$it") } }

    /** Invoices → new invoice (resident, bill-to) → saved, found by search → open → line 3 × 12.50 = 37.50 on the invoice → PDF → deleted. */
    @Test fun invoiceWithLineThroughTheScreens() {
        // Assigned during the first composition and kept outside it so the test can later pop the
        // back stack itself.
        lateinit var nav: NavHostController
        compose.setContent {
            nav = rememberNavController()
            // Route arguments arrive as strings and are converted with toInt; the !! makes a
            // missing argument fail the test at once.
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
        // Reads the invoice number the new-invoice form fills in by itself; it is needed later to
        // find this invoice in the list and through search.
        val number = field("Invoice number").fetchSemanticsNode().config[SemanticsProperties.EditableText].text
        // The City value is checked again after reopening the invoice, which shows that saving
        // kept it.
        field("City").performScrollTo().performTextInput("Pasadena")
        compose.onNodeWithText("Save").performScrollTo().performClick()
        // Seeing "Invoice <number>" means the save finished and the list now holds the new
        // invoice.
        waitFor("Invoice $number")
        // The list's only text field is the search box; a query that matches nothing must show the
        // empty message, which proves the search filters.
        compose.onNode(hasSetTextAction()).performTextInput("no such invoice")
        waitFor("No invoices found.")
        // Replacement rather than input, so the earlier query does not stay in front of the
        // number.
        compose.onNode(hasSetTextAction()).performTextReplacement(number)

        compose.onNodeWithText("Invoice $number").performClick()
        // The line-item button appears only once the saved invoice has loaded into the editor.
        waitFor("+ Add line item")
        field("City").performScrollTo().assert(hasText("Pasadena"))
        compose.onNodeWithText("+ Add line item").performScrollTo().performClick()
        waitFor("Activity")
        compose.onNode(hasText("Activity")).performClick()
        compose.onNodeWithText("Supplies").performClick()
        // Quantity 3 and rate 12.5 must give an amount of 37.50 (3 × 12.50) on screen before
        // anything is saved.
        field("Quantity").performTextInput("3")
        type("Rate", "12.5")
        compose.onNodeWithText("37.50").assertExists()
        compose.onNodeWithText("Save").performScrollTo().performClick()
        // The saved line total appears on the invoice screen with a currency sign and two
        // decimals.
        waitFor("$37.50")
        compose.onNodeWithText("PDF").performClick()
        // The viewer route prints its endpoint, which must name the invoice download call.
        waitFor("GetDownloadInvoice")
        // Back-stack changes must run on the UI thread; popping returns to the invoice editor.
        compose.runOnUiThread { nav.popBackStack() }
        waitFor("Delete invoice")
        compose.onNodeWithText("Delete invoice").performScrollTo().performClick()
        // Once the delete has gone through, only the list's search field is left, so exactly one
        // text field marks the return to the list.
        compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size == 1 }
        compose.onNode(hasSetTextAction()).performTextInput(number)
        // Searching for the deleted number must find nothing.
        waitFor("No invoices found.")
    }

    /** Preview February → the month is changed → Generate still makes February's invoices, as many as were ready. */
    @Test fun billingRunGeneratesThePreviewedMonth() {
        // Hosted without a NavHost because the test never leaves this screen.
        compose.setContent { BillingRunScreen(rememberNavController()) }
        // Two years before the current year, as text that matches an entry in the Year picker.
        val year = (Calendar.getInstance().get(Calendar.YEAR) - 2).toString()
        compose.onNode(hasText("Billing month")).performClick()
        compose.onNodeWithText("February").performClick()
        compose.onNode(hasText("Year")).performClick()
        compose.onNodeWithText(year).performClick()
        compose.onNodeWithText("Preview").performClick()
        waitFor("invoice(s) ready")
        // Takes the text before the first space of the status line, so "4 invoice(s) ready" gives
        // "4".
        val ready = compose.onNode(hasText("invoice(s) ready", substring = true)).fetchSemanticsNode().config[SemanticsProperties.Text].first().text.substringBefore(" ")
        // The month is changed after the preview; generating must still use the previewed
        // February, not March.
        compose.onNode(hasText("Billing month")).performClick()
        compose.onNodeWithText("March").performClick()
        // With two Generate buttons present, this clicks the one outside any dialog, which opens
        // the confirmation; the next line clicks the dialog's own button.
        compose.onNode(hasText("Generate") and hasClickAction() and !hasAnyAncestor(isDialog())).performClick()
        compose.onNode(hasText("Generate") and hasAnyAncestor(isDialog())).performClick()
        // The number of drafts created must equal the count the preview reported.
        waitFor("$ready draft invoice(s) created")
        compose.onNodeWithText("February $year").assertExists()
    }

    /** New period → all residents → a row's hours and rate → a payment added, edited, deleted → the operating expense; each shows again; the row is deleted. */
    @Test fun grossRevenueThroughTheScreen() {
        // Created here and passed in so the test can read the view model's state directly, not
        // only the screen.
        val vm = GrossRevenueViewModel()
        compose.setContent { GrossRevenueScreen(rememberNavController(), vm) }
        awaitTrue { vm.periods.value is UiState.Ready }
        // Remembered so the next wait can tell that a different period has become selected.
        val before = vm.selectedPeriod.value?.grossRevenuePeriodId
        compose.onNodeWithText("New period").performClick()
        awaitTrue { vm.selectedPeriod.value?.grossRevenuePeriodId.let { it != null && it != before } && vm.rows.value is UiState.Ready }
        compose.onNodeWithText("Add all residents").performClick()
        // The scrollable list is kept so later steps can scroll lazy items into composition before
        // clicking them.
        val list = compose.onNode(hasScrollAction())
        awaitTrue { (vm.rows.value as? UiState.Ready)?.data?.isNotEmpty() == true }
        list.performScrollToNode(hasText("Whitfield", substring = true))
        compose.onNodeWithText("Whitfield", substring = true).performClick()
        type("Hours", "3.5")
        type("Rate", "20.5")
        // 3.5 hours at 20.5 gives 71.75 (3.5 × 20.5), and one node must carry both the label and
        // the value.
        compose.onNode(hasText("Hab gross") and hasText("71.75")).assertExists()
        compose.onNodeWithText("Save").performScrollTo().performClick()
        waitFor("Row saved.")

        list.performScrollToNode(hasText("Add payment"))
        compose.onNodeWithText("Add payment").performClick()
        compose.onNode(hasText("Category")).performClick()
        compose.onNodeWithText("Private pay").performClick()
        type("Amount", "150.5")
        compose.onNodeWithText("Save").performScrollTo().performClick()
        waitFor("Pay period")
        awaitTrue { (vm.payments.value as? UiState.Ready)?.data?.isNotEmpty() == true }
        // The amount 150.5 is shown with a currency sign and two decimals.
        list.performScrollToNode(hasText("$150.50"))
        compose.onNodeWithText("$150.50").performClick()
        field("Amount").performTextReplacement("175")
        compose.onNodeWithText("Save").performScrollTo().performClick()
        // singleOrNull also shows that the edit changed the one existing payment and did not add
        // another.
        awaitTrue { (vm.payments.value as? UiState.Ready)?.data?.singleOrNull()?.paymentAmount == 175.0 }
        list.performScrollToNode(hasText("$175.00"))
        compose.onNodeWithText("$175.00").performClick()
        compose.onNodeWithText("Delete").performScrollTo().performClick()
        awaitTrue { (vm.payments.value as? UiState.Ready)?.data?.isEmpty() == true }

        compose.onNodeWithText("Operating expense").performScrollTo().performClick()
        field("Budget amount").performTextReplacement("900")
        compose.onNodeWithText("Save").performClick()
        // operatingExpense is text, so startsWith accepts any formatting after the digits, such as
        // "900.00".
        awaitTrue { (vm.rows.value as? UiState.Ready)?.data?.firstOrNull()?.operatingExpense?.startsWith("900") == true }
        compose.onNodeWithText("Operating expense").performScrollTo().performClick()
        field("Budget amount").assert(hasText("900", substring = true))
        compose.onNodeWithContentDescription("Back").performClick()

        list.performScrollToNode(hasText("Whitfield", substring = true))
        compose.onNodeWithText("Whitfield", substring = true).performClick()
        // The row still shows 3.5 hours after reopening, which proves the earlier save kept it.
        field("Hours").assert(hasText("3.5"))
        compose.onNodeWithText("Delete row").performScrollTo().performClick()
        // orEmpty lets rows without a resident name count as not matching.
        awaitTrue { (vm.rows.value as? UiState.Ready)?.data?.none { it.residentName.orEmpty().contains("Whitfield") } == true }
    }

    /** Upload a PDF through the picker → listed → opens in the viewer route → deleted after confirming. */
    @Test fun documentsUploadOpenAndDelete() {
        lateinit var nav: NavHostController
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, "documents") {
                composable("documents") { DocumentsScreen(nav) }
                composable("pdfResolve/{title}/{endpoint}") { Text("PDF ${it.arguments?.getString("endpoint")}") }
            }
        }
        waitFor("No documents yet.")
        compose.onNodeWithText("Upload").performClick()
        compose.onNodeWithText("PDF").performClick()
        // The Robolectric shadow records started activities instead of launching them, so the
        // picker request can be read back and answered.
        val activity = shadowOf(compose.activity)
        val picker = activity.nextStartedActivityForResult
        // A small file in the app cache, addressed by a file Uri, serves as the picked document.
        val file = File(App.instance.cacheDir, "policy.pdf").apply { writeText("%PDF-1.4") }
        // Delivering RESULT_OK to the recorded request acts as if the user had picked this file.
        activity.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitFor("policy.pdf")
        compose.onNodeWithText("policy.pdf").performClick()
        waitFor("api/FacilityDocument/Download/")
        compose.runOnUiThread { nav.popBackStack() }
        waitFor("policy.pdf")
        // The first Delete is the row's icon; the second confirms in the dialog that opens.
        compose.onNodeWithContentDescription("Delete").performClick()
        compose.onNodeWithText("Delete").performClick()
        waitFor("No documents yet.")
    }
}
