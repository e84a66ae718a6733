/*
 * Holds the punch verification mode and its session and URL data; the flags map the mode string to
 * the capture path the caller takes.
 */
package com.syleza.careagapeseniorhomes.data.model

/** Verification mode required for a punch. */
data class PunchCheckMode(
    val mode: String = "off",            // off | photo | device | match | azure
    val sessionId: String? = null,
    val authToken: String? = null,
    val quickLinkUrl: String? = null,
    val message: String? = null,
    val captureUrl: String? = null,
    val enrolUrl: String? = null
) {
    val needsCamera: Boolean get() = mode == "photo" || mode == "azure"
    val needsChallenge: Boolean get() = mode == "device"
    /**
     * A "match" mode with a null or blank captureUrl gives false.
     */
    val needsWebCapture: Boolean get() = mode == "match" && !captureUrl.isNullOrBlank()
}
