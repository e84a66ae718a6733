package com.syleza.careagapeseniorhomes.core

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/** The system biometric prompt that unlocks the app lock. */
object BiometricGate {

    /**
     * Checks the same BIOMETRIC_WEAK level the prompt allows, so a true result means the prompt
     * can actually run.
     */
    fun isAvailable(activity: FragmentActivity): Boolean =
        BiometricManager.from(activity).canAuthenticate(BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS

    /**
     * [onResult] gets true on success and false when the prompt is dismissed; [onUnavailable]
     * fires when biometrics are locked out after too many attempts.
     */
    fun prompt(
        activity: FragmentActivity,
        subtitle: String,
        onResult: (Boolean) -> Unit,
        onUnavailable: () -> Unit,
    ) {
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = onResult(true)

            // Tapping "Use PIN" or cancelling also arrives here, so those cases report false. A
            // single failed match keeps the prompt open.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                onResult(false)
                // On lockout, onResult(false) has already fired before onUnavailable.
                if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    onUnavailable()
                }
            }
        }
        // A negative button is required when device credential is not an allowed authenticator;
        // build() throws without it.
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle("Unlock")
            .setSubtitle(subtitle)
            .setNegativeButtonText("Use PIN")
            .setAllowedAuthenticators(BIOMETRIC_WEAK)
            .build()
        // The main executor makes the callbacks run on the UI thread.
        BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback).authenticate(info)
    }
}
