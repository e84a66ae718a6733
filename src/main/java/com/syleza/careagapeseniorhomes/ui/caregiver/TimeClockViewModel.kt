package com.syleza.careagapeseniorhomes.ui.caregiver

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.core.PunchCamera
import com.syleza.careagapeseniorhomes.data.api.ClinicalApi
import com.syleza.careagapeseniorhomes.data.model.TimeClockHistory
import com.syleza.careagapeseniorhomes.data.model.TimeClockRequest
import com.syleza.careagapeseniorhomes.data.model.TimeClockStatus
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.security.FaceCaptureResult

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Clock in / out for the signed-in caregiver. A punch is keyed on the signed-in user + their facility.
 *
 * The punch check is described by `beginPunchCheck`:
 *
 *  - **azure** — a user whose face enrolment is not usable is asked to enrol first ([needsEnrolment]).
 *  - a check may hand off to a web face capture ([pendingWebCapture]), an in-app challenge
 *    ([pendingChallengeClockIn]), or ask for a camera photo sent with the punch.
 */
class TimeClockViewModel : BaseViewModel() {
    val status = MutableStateFlow<TimeClockStatus?>(null)
    val history = MutableStateFlow<TimeClockHistory?>(null)
    val period = MutableStateFlow(TimePeriod.TwoWeeks)
    val busy = MutableStateFlow(false)
    val message = MutableStateFlow<String?>(null)
    val facilityName = MutableStateFlow("")
    /** Set when an Azure punch is attempted while the user's facial enrolment is not usable. */
    val needsEnrolment = MutableStateFlow(false)
    /** The pending challenge punch awaiting the UI to run it: `true` clock-in, `false` clock-out. */
    val pendingChallengeClockIn = MutableStateFlow<Boolean?>(null)
    /** A pending WEB face-challenge (in-app browser): the hosted page URL + whether it is a clock-in. */
    val pendingWebCapture = MutableStateFlow<Pair<String, Boolean>?>(null)

    /**
     * Reloads only when the period actually changes, so picking the current period again does not
     * refetch.
     */
    fun setPeriod(value: TimePeriod) { if (period.value != value) { period.value = value; refresh() } }

    fun refresh() = launch {
        busy.value = true
        try {
            val session = session()
            facilityName.value = session.facilityName
            val api = ApiClient.create(ClinicalApi::class.java)
            status.value = api.getTimeClockStatus(session.userId)
            // Locale.US keeps the query dates in ASCII digits whatever the device locale is.
            val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val today = Calendar.getInstance()
            val to = fmt.format(today.time)
            // Inclusive range ending today: with a period of 14 days, from is today minus 13 days,
            // so today counts as one of the 14.
            today.add(Calendar.DATE, -(period.value.days - 1))
            val from = fmt.format(today.time)
            history.value = api.getMyTimeEntries(session.userId, from, to)
        } catch (e: Exception) {
            message.value = e.friendlyMessage()
        } finally {
            busy.value = false
        }
    }

    fun clock(clockIn: Boolean, lifecycleOwner: LifecycleOwner, context: Context) = launch {
        busy.value = true
        message.value = null
        try {
            val session = session()
            val api = ApiClient.create(ClinicalApi::class.java)

            // Which check applies to this punch and, for Azure, whether the user's face
            // enrolment is usable. A failed lookup counts as absent.
            val check = try { api.beginPunchCheck(session.facilityId, session.userId) } catch (e: Exception) { null }
            val enrollment = if (check?.mode == "azure") {
                try { api.getFaceStatus(session.userId) } catch (e: Exception) { null }
            } else null

            // Only a lookup that returned an unusable enrolment blocks the punch. A failed lookup
            // or a non-Azure check leaves enrollment null and the punch goes on.
            if (enrollment != null && !enrollment.usable) {
                needsEnrolment.value = true
                return@launch
            }

            // Web capture is checked before the in-app challenge, so a check that asks for both
            // goes to the browser. Each early return still runs finally, which clears busy and
            // refreshes.
            if (check?.needsWebCapture == true) {
                pendingWebCapture.value = check.captureUrl!! to clockIn
                return@launch
            }
            if (check?.needsChallenge == true) {
                pendingChallengeClockIn.value = clockIn
                return@launch
            }

            /** Optional selfie evidence, when the check asks for the camera. */
            var photo: String? = null
            if (check?.needsCamera == true) {
                photo = PunchCamera.captureBase64(context, lifecycleOwner)
            }

            // With a failed check lookup, check is null, so the punch is sent with no session id
            // and no photo.
            val request = TimeClockRequest(
                userId = session.userId,
                facilityId = session.facilityId,
                null,
                photoBase64 = photo,
                sessionId = check?.sessionId
            )
            val result = if (clockIn) api.clockIn(request) else api.clockOut(request)
            if (!result.ok) {
                message.value = result.message ?: "The action could not be completed."
                return@launch
            }
            // The punch was accepted here; a "Failed" face match only adds a notice that it will
            // be reviewed.
            if (result.verifyResult == "Failed") {
                message.value = "Clocked ${if (clockIn) "in" else "out"}. The face check did not match, so this punch will be reviewed."
            }
        } catch (e: Exception) {
            message.value = e.friendlyMessage()
        } finally {
            // The reload runs on every exit path, including errors and early returns, so status
            // and history follow the server. refresh sets busy back to true while it loads.
            busy.value = false
            refresh()
        }
    }

    /** A finished WEB face-challenge (in-app browser): clock with its attestation. */
    fun clockWithWebCapture(clockIn: Boolean, result: FaceCaptureResult?) =
        clockWithChallenge(clockIn, result?.photo, result != null && result.ok && result.live, result?.descriptor)

    /** A finished challenge: clock with its result. */
    fun clockWithChallenge(clockIn: Boolean, photoBase64: String?, passed: Boolean, descriptor: String? = null) = launch {
        busy.value = true
        message.value = null
        try {
            val session = session()
            val api = ApiClient.create(ClinicalApi::class.java)
            // No session id; a failed or abandoned check still lands the punch, for review.
            val request = TimeClockRequest(
                userId = session.userId,
                facilityId = session.facilityId,
                null,
                photoBase64 = photoBase64,
                challengePassed = passed,
                capturedDescriptor = descriptor
            )
            // The punch is sent even when passed is false; the outcome goes in challengePassed.
            val result = if (clockIn) api.clockIn(request) else api.clockOut(request)
            if (!result.ok) {
                message.value = result.message ?: "The action could not be completed."
                return@launch
            }
            // A "Failed" match wins over the not-completed notice when both apply.
            if (result.verifyResult == "Failed") {
                message.value = "Clocked ${if (clockIn) "in" else "out"}. Your face did not match the photo on file, so this punch will be reviewed."
            } else if (!passed) {
                message.value = "Clocked ${if (clockIn) "in" else "out"}. The check was not completed, so this punch is marked for review."
            }
        } catch (e: Exception) {
            message.value = e.friendlyMessage()
        } finally {
            busy.value = false
            refresh()
        }
    }
}
