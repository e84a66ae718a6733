/*
 * Handles enrolling the signed-in user's face for punch scans, checking enrolment status and
 * withdrawing consent, with results published through state flows for the screen to observe. Each
 * action runs in its own coroutine started by launch, reads user and facility ids from session(),
 * calls ClinicalApi and reports the outcome through message and messageIsError. Photos come from
 * one of two places: a capture page, whose result may carry samples, or a direct camera shot
 * through PunchCamera. After an enrol or revoke reply, refresh is called so status matches the
 * server.
 */
package com.syleza.careagapeseniorhomes.ui.security

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.core.PunchCamera
import com.syleza.careagapeseniorhomes.data.api.ClinicalApi
import com.syleza.careagapeseniorhomes.data.model.FaceEnrolRequest
import com.syleza.careagapeseniorhomes.data.model.FaceEnrolStatus
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/** State + actions for the facial-recognition punch scan. */
class FaceEnrolViewModel : BaseViewModel() {

    /**
     * This is a getter, so ApiClient.create runs on every use of api rather than once per view
     * model.
     */
    private val api: ClinicalApi get() = ApiClient.create(ClinicalApi::class.java)

    /**
     * Stays null until the first refresh succeeds; a failed refresh leaves the previous value.
     */
    val status = MutableStateFlow<FaceEnrolStatus?>(null)
    val busy = MutableStateFlow(false)
    val message = MutableStateFlow<String?>(null)
    /**
     * Tells the screen how to style message, and is set alongside it on every outcome that writes
     * a message.
     */
    val messageIsError = MutableStateFlow(false)

    /** Capture page URL from the punch-check mode; null when none is given. */
    val enrolUrl = MutableStateFlow<String?>(null)

    fun refresh() {
        launch {
            busy.value = true
            try {
                val s = session()
                status.value = api.getFaceStatus(s.userId)
            } catch (e: Exception) {
                messageIsError.value = true
                message.value = friendlyMessage(e)
            } finally {
                busy.value = false
            }
        }
    }

    fun resolveCaptureUrl() {
        launch {
            try {
                val s = session()
                val mode = api.beginPunchCheck(s.facilityId, s.userId)
                // ifBlank turns an empty or whitespace-only URL into null, so the screen only ever
                // sees null or a non-blank address.
                enrolUrl.value = mode.enrolUrl?.ifBlank { null }
            } catch (e: Exception) {
                // Failures leave the URL unchanged.
            }
        }
    }

    /** Save the photo the capture page returned straight to face-enrol. */
    fun enrolFromCapture(result: FaceCaptureResult?) {
        launch {
            busy.value = true
            message.value = null
            try {
                val photo = result?.photo
                // All three must hold: a result with ok true but a photo of "  " is still
                // rejected, without touching the session or the API, and the finally block still
                // clears busy.
                if (result == null || !result.ok || photo.isNullOrBlank()) {
                    messageIsError.value = true
                    message.value = "No face was picked up. Try again in better light."
                    return@launch
                }
                val s = session()
                val res = api.enrolFace(
                    FaceEnrolRequest(
                        userId = s.userId,
                        photoBase64 = photo,
                        consentGiven = true,
                        consentBy = s.userId,
                        samples = result.samples,
                    ),
                )
                // Both fields follow res.ok; on failure the server's message is shown, or the
                // fixed fallback when it sends none.
                messageIsError.value = !res.ok
                message.value = if (res.ok) "Your photo has been saved."
                else res.message ?: "The photo could not be saved."
                // Runs after either reply; if the status reload fails, its error replaces the
                // message set above.
                refresh()
            } catch (e: Exception) {
                messageIsError.value = true
                message.value = friendlyMessage(e)
            } finally {
                busy.value = false
            }
        }
    }

    fun enrol(lifecycleOwner: LifecycleOwner, context: Context) {
        launch {
            busy.value = true
            message.value = null
            try {
                // A null photo ends the action before any session or network call.
                val photo = PunchCamera.captureBase64(context, lifecycleOwner)
                if (photo == null) {
                    messageIsError.value = true
                    message.value = "The camera could not take a photo. Check that Syleza is allowed to use the camera."
                    return@launch
                }
                val s = session()
                val res = api.enrolFace(
                    FaceEnrolRequest(
                        userId = s.userId,
                        photoBase64 = photo,
                        consentGiven = true,
                        consentBy = s.userId,
                    ),
                )
                messageIsError.value = !res.ok
                message.value = if (res.ok) "Your photo has been saved."
                else res.message ?: "The photo could not be saved."
                refresh()
            } catch (e: Exception) {
                messageIsError.value = true
                message.value = friendlyMessage(e)
            } finally {
                busy.value = false
            }
        }
    }

    fun revoke() {
        launch {
            busy.value = true
            try {
                val s = session()
                val res = api.revokeFaceConsent(
                    FaceEnrolRequest(userId = s.userId, photoBase64 = null, consentGiven = false, consentBy = s.userId),
                )
                messageIsError.value = !res.ok
                message.value = if (res.ok) "Your consent has been withdrawn. Your photo will no longer be used."
                else res.message ?: "Could not withdraw consent."
                refresh()
            } catch (e: Exception) {
                messageIsError.value = true
                message.value = friendlyMessage(e)
            } finally {
                busy.value = false
            }
        }
    }
}
