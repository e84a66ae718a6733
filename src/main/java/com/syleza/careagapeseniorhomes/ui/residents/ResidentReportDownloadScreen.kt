/*
 * Lets the user pick a date range for one resident's ADL or progress-note report and then opens
 * that report as a PDF. The two ISO date strings and an error message live in Compose state. They
 * are checked when the button is pressed. On success, a download URL is built from the report
 * kind, the resident, the range and the session facility, then passed with the title to the PDF
 * resolve route.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.core.SessionHolder
import com.syleza.careagapeseniorhomes.data.api.ResidentApi
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.FormDateField
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import java.util.Calendar

@Composable
fun ResidentReportDownloadScreen(
    nav: NavHostController,
    residentId: Int,
    kind: ResidentReportKind
) {
    // Remembered so the default start, one month before today, is worked out once rather than on
    // every recomposition; opened on 15 March, the range starts at 15 February.
    val cal = remember {
        Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
    }
    var from by remember { mutableStateOf(DateFmt.isoDate(cal.time)) }
    var to by remember { mutableStateOf(DateFmt.todayIso()) }
    // Null leaves the banner empty, and editing either date clears any earlier error.
    var err by remember { mutableStateOf<String?>(null) }

    val title = when (kind) {
        ResidentReportKind.Adl -> "ADL report PDF"
        ResidentReportKind.ProgressNotes -> "Progress notes PDF"
    }

    AppScaffold(title = title, onBack = { nav.popBackStack() }) { modifier ->
        Column(modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            MessageBanner(err, true)

            FormDateField("From", from) { from = it; err = null }
            FormDateField("To", to) { to = it; err = null }

            Button(
                onClick = {
                    val a = DateFmt.parse(from)
                    val b = DateFmt.parse(to)
                    when {
                        a == null || b == null -> err = "Pick a valid from / to date."
                        // A same-day range passes because before() is strict; only a To date
                        // earlier than From is rejected.
                        b.before(a) -> err = "To date must be on or after From."
                        else -> {
                            // The facility is read at click time, so the URL uses whatever the
                            // session holds at that moment.
                            val facilityId = SessionHolder.facilityId
                            val url = when (kind) {
                                ResidentReportKind.Adl ->
                                    ResidentApi.adlDownloadUrlForDates(residentId, from, to, facilityId)
                                ResidentReportKind.ProgressNotes ->
                                    ResidentApi.progressNoteDownloadUrlForDates(residentId, from, to, facilityId)
                            }
                            // The URL carries the original from and to strings, not the parsed
                            // dates.
                            nav.navigate(Routes.pdfResolve(title, url))
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth().padding(16.dp)
            ) {
                Text("Download PDF")
            }
        }
    }
}
