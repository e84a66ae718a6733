/*
 * Backs the signed-in caregiver's own profile screen. It loads that user's personnel record into
 * `profile` and runs the password change, photo upload, photo removal and logout as coroutines
 * started through the base view model. Each network action reads the session for the user id and
 * creates its API client for that call. It then reports the outcome or a friendly error through
 * `message`, while `busy` is true during the request. Photo changes call `refresh` afterwards so
 * that `profile` matches the server.
 */
package com.syleza.careagapeseniorhomes.ui.caregiver

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.core.PushRegistration
import com.syleza.careagapeseniorhomes.data.api.PersonnelApi
import com.syleza.careagapeseniorhomes.data.api.UserApi
import com.syleza.careagapeseniorhomes.data.model.ChangePasswordRequest
import com.syleza.careagapeseniorhomes.data.model.GenericPersonnel
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class MyProfileViewModel : BaseViewModel() {

    /**
     * Stays null until the first successful `refresh`. A failed refresh leaves the previous value
     * in place.
     */
    val profile = MutableStateFlow<GenericPersonnel?>(null)
    /**
     * Holds one user-facing text at a time, and each new outcome overwrites the last one.
     */
    val message = MutableStateFlow<String?>(null)
    val busy = MutableStateFlow(false)

    fun refresh() {
        launch {
            try {
                val s = session()
                val api = ApiClient.create(PersonnelApi::class.java)
                profile.value = api.getCaregiverDetails(s.userId)
            } catch (e: Exception) {
                message.value = BaseViewModel.friendlyMessage(e)
            }
        }
    }

    /**
     * The checks run synchronously in order, so only the first failing rule is reported. For
     * example, a blank current password and a blank new password show only the current-password
     * message. No request is sent unless all four checks pass.
     */
    fun changePassword(current: String, new: String, confirm: String, onDone: () -> Unit) {
        when {
            current.isBlank() -> {
                message.value = "Current password should not be empty."
                return
            }
            new.isBlank() -> {
                message.value = "New password should not be empty."
                return
            }
            new == current -> {
                message.value = "New password should not be the same as current password."
                return
            }
            confirm != new -> {
                message.value = "Confirm password should be the same as new password."
                return
            }
        }
        launch {
            busy.value = true
            message.value = null
            try {
                val s = session()
                val api = ApiClient.create(UserApi::class.java)
                val result = api.changePassword(ChangePasswordRequest(s.userId, current, new))
                // The server's reply text is shown as returned, and `onDone` runs only when the
                // call did not throw.
                message.value = result
                onDone()
            } catch (e: Exception) {
                message.value = BaseViewModel.friendlyMessage(e)
            } finally {
                busy.value = false
            }
        }
    }

    fun uploadPhoto(filePart: MultipartBody.Part) {
        launch {
            busy.value = true; message.value = null
            try {
                val s = session()
                // The user id travels as its own form part alongside the image.
                val idPart = MultipartBody.Part.createFormData(
                    "userId", "userId",
                    s.userId.toString().toByteArray().toRequestBody("application/octet-stream".toMediaTypeOrNull())
                )
                ApiClient.create(PersonnelApi::class.java).updateProfileImage(listOf(idPart, filePart))
                // `refresh` starts its own coroutine, so `busy` can turn false before the reloaded
                // profile arrives.
                message.value = "Photo updated."; refresh()
            } catch (e: Exception) {
                message.value = BaseViewModel.friendlyMessage(e)
            } finally { busy.value = false }
        }
    }

    fun removePhoto() {
        launch {
            busy.value = true; message.value = null
            try {
                val s = session()
                ApiClient.create(PersonnelApi::class.java).removeProfileImage(s.userId)
                message.value = "Photo removed."; refresh()
            } catch (e: Exception) {
                message.value = BaseViewModel.friendlyMessage(e)
            } finally { busy.value = false }
        }
    }

    fun logout(onDone: () -> Unit) {
        launch {
            PushRegistration.unregister()
            // The session is cleared only after push unregistration returns, and `onDone` runs
            // last.
            sessionManager.clear()
            onDone()
        }
    }
}
