/*
 * Renders the consent and enrolment screen for the time clock face photo, driven by state flows
 * read from FaceEnrolViewModel. On entry it asks the view model to reload the enrolment status and
 * to resolve a capture URL. The status picks both the summary card and the single action: withdraw
 * when the photo is usable, capture otherwise. Capture has two paths: a non-blank URL flips a
 * local flag that replaces the whole screen with FaceCaptureWebScreen, whose result goes back to
 * the view model; without one, the view model's native enrol runs with the lifecycle owner and
 * context. While busy is true, a spinner replaces the action buttons.
 */
package com.syleza.careagapeseniorhomes.ui.security

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.brandPrimary
import com.syleza.careagapeseniorhomes.ui.theme.cardSurface
import com.syleza.careagapeseniorhomes.ui.theme.dangerRed
import com.syleza.careagapeseniorhomes.ui.theme.textMuted

/**
 * Enrolment of the **attendance photo** (face capture).
 *
 * The screen explains what is collected and how it is used **before** it asks for
 * anything, and the caregiver must tick an explicit, never pre-ticked agreement
 * before the photo is taken. Once enrolled, consent can be withdrawn here.
 */
@Composable
public fun FaceEnrolScreen(
    nav: NavHostController,
    vm: FaceEnrolViewModel = viewModel(),
) {
    // Each collectAsState call recomposes the screen when its flow emits; status can be null, and
    // the usable check below treats null as not enrolled.
    val status by vm.status.collectAsState()
    val busy by vm.busy.collectAsState()
    val message by vm.message.collectAsState()
    val messageIsError by vm.messageIsError.collectAsState()
    val context = LocalContext.current
    // Owner and context are read here during composition because the onClick lambda that passes
    // them to vm.enrol is not composable and cannot read composition locals itself.
    val owner = LocalLifecycleOwner.current

    // The explicit, affirmative consent the caregiver must tick before the photo is taken.
    var consented by remember { mutableStateOf(false) }
    // True while the in-app face-capture screen is open (web-capture path).
    var capturing by remember { mutableStateOf(false) }
    // Both null and blank count as no capture URL, so the capture gate and the button branch both
    // test it with isNullOrBlank.
    val enrolUrl by vm.enrolUrl.collectAsState()

    // Load the current enrolment and resolve the face-capture URL once on entry.
    LaunchedEffect(Unit) {
        // With Unit as the key the effect runs once when the screen enters composition, not on
        // every recomposition; refresh is called before resolveCaptureUrl.
        vm.refresh()
        vm.resolveCaptureUrl()
    }

    // Full-screen face-capture screen.
    // Once capture hands back a result, enrol it and return to this screen.
    if (capturing && !enrolUrl.isNullOrBlank()) {
        // The !! holds because the guard above has just checked enrolUrl, and a delegated local
        // cannot be smart-cast. The callback clears capturing before enrolFromCapture, so the next
        // recomposition shows the normal screen again.
        FaceCaptureWebScreen(
            enrolUrl!!,
            { result ->
                capturing = false
                vm.enrolFromCapture(result)
            },
        )
        // Returning early keeps AppScaffold out of this composition, so the capture screen is the
        // only content drawn.
        return
    }

    AppScaffold(title = "Time clock photo", onBack = { nav.popBackStack() }) { m ->
        Column(
            modifier = m.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            MessageBanner(message = message, isError = messageIsError)

            // Example: a null status gives null == true, which is false, so the card shows
            // NotEnrolledSummary and the capture controls appear.
            val usable = status?.usable == true
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = cardSurface),
                shape = RoundedCornerShape(12.dp),
            ) {
                if (usable) {
                    EnrolledSummary()
                } else {
                    NotEnrolledSummary()
                }
            }

            Spacer(Modifier.height(16.dp))

            // ── What we collect, what we do with it. Shown before any action. ──
            Text(
                "What this means",
                fontWeight = FontWeight.Bold,
                fontSize = CkFontSize.body,
            )
            Spacer(Modifier.height(8.dp))
            ConsentPoint(
                "A photo of your face is stored by your employer, not by us.",
            )
            ConsentPoint(
                "Every time you clock in or out, the app takes another photo and compares it. " +
                    "Those photos are kept with the punch.",
            )
            ConsentPoint(
                "It is used only to confirm who clocked in. It is not used to track where you " +
                    "are, and it is not shared.",
            )
            ConsentPoint(
                "If the check does not match, you are still clocked in. An administrator " +
                    "reviews it - you are never locked out of your shift.",
            )
            ConsentPoint(
                "You can withdraw your consent here at any time. Photos already attached to " +
                    "past punches stay, because they are part of the timekeeping record.",
            )

            Spacer(Modifier.height(20.dp))

            // Busy is tested before usable, so while a request is running neither the withdraw
            // button nor the capture button can be pressed again.
            if (busy) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) { CircularProgressIndicator() }
            } else if (usable) {
                // Already enrolled: the only action is to withdraw.
                Button(
                    onClick = { vm.revoke() },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = dangerRed),
                ) { Text("Withdraw consent and delete my photo") }
            } else {
                // Not enrolled: require the explicit agreement, then capture.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // Consented is remembered state that starts false, so the box is unticked each
                    // time the screen enters composition and must be ticked by hand.
                    Checkbox(checked = consented, onCheckedChange = { consented = it })
                    Text(
                        "I have read the above and agree to my photo being used this way.",
                        fontSize = CkFontSize.body,
                        modifier = Modifier.padding(start = 4.dp),
                    )
                }
                Spacer(Modifier.height(12.dp))
                // Enabled follows consented, so the click does nothing until the box is ticked.
                // Example: if enrolUrl is empty, the click skips the web screen and calls vm.enrol
                // with the owner and context.
                Button(
                    onClick = {
                        // Web-capture path: open the in-app capture screen.
                        // Native capture/enrol is the fallback if no capture URL resolved.
                        if (!enrolUrl.isNullOrBlank()) capturing = true else vm.enrol(owner, context)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = consented,
                    colors = ButtonDefaults.buttonColors(containerColor = brandPrimary),
                ) { Text("Take my photo") }

                Spacer(Modifier.height(8.dp))
                Text(
                    "Hold the phone at arm's length, facing you, in good light.",
                    color = textMuted,
                    fontSize = CkFontSize.caption,
                )
            }

            Spacer(Modifier.height(16.dp))
            TextButton(
                onClick = { nav.popBackStack() },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Back") }
        }
    }
}

/**
 * Draws one muted bullet line of the disclosure text; the bullet and the text are separate Text
 * calls in a top-aligned Row.
 */
@Composable
private fun ConsentPoint(text: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Text("•  ", color = textMuted, fontSize = CkFontSize.body)
        Text(text, color = textMuted, fontSize = CkFontSize.body)
    }
}

/**
 * Shown in the status card only when the status is usable; it is the counterpart of
 * NotEnrolledSummary below.
 */
@Composable
private fun EnrolledSummary() {
    Column(Modifier.padding(16.dp)) {
        Text("Your time clock photo is on file", fontWeight = FontWeight.Bold, fontSize = CkFontSize.body)
        Text("Each clock-in and clock-out is compared with it.", color = textMuted, fontSize = CkFontSize.caption)
    }
}

/**
 * Shown in the status card whenever the status is null or not usable, which includes the moment
 * before refresh has produced a value.
 */
@Composable
private fun NotEnrolledSummary() {
    Column(Modifier.padding(16.dp)) {
        Text("No time clock photo yet", fontWeight = FontWeight.Bold, fontSize = CkFontSize.body)
        Text("Your facility asks for one before you clock in or out.", color = textMuted, fontSize = CkFontSize.caption)
    }
}
