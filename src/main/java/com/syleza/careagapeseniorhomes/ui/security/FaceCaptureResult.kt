package com.syleza.careagapeseniorhomes.ui.security

import com.google.gson.annotations.SerializedName

/** Result of a face capture, with liveness evidence. */
data class FaceCaptureResult(
    /** Whether the capture completed successfully. */
    @SerializedName("ok") val ok: Boolean = false,
    /** Whether the capture was skipped. */
    @SerializedName("skipped") val skipped: Boolean = false,
    /** Purpose key this capture was for. */
    @SerializedName("purpose") val purpose: String? = null,
    /** Result of the app-level liveness check. */
    @SerializedName("live") val live: Boolean = false,
    /** Face descriptor, or null. */
    @SerializedName("descriptor") val descriptor: String? = null,
    /** Captured photo, or null. */
    @SerializedName("photo") val photo: String? = null,
    @SerializedName("samples") val samples: List<String>? = null,
)
