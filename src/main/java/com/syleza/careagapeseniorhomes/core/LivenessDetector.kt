package com.syleza.careagapeseniorhomes.core

import com.google.mlkit.vision.face.Face

/**
 * On-device blink liveness check:
 *   1. exactly one face must be present and large enough in the frame;
 *   2. the eyes must be observed OPEN, then CLOSED, then OPEN again, in that order;
 *   3. only then does the detector report PASS.
 *
 * The whole sequence must finish within the timeout, otherwise the state becomes TimedOut
 * until [reset] is called.
 */
class LivenessDetector {
    enum class State { Searching, AwaitingBlink, EyesClosed, Passed, TimedOut }

    data class Progress(val state: State, val prompt: String)

    private var state = State.Searching
    private var sawOpenBeforeClose = false
    private var startedAt = 0L

    // Eye-open probability thresholds.
    private val closedBelow = 0.2f
    private val openAbove = 0.65f

    // The face bounding box should fill a good share of the frame.
    private val minFaceWidthFraction = 0.22f

    private val timeoutMs = 12_000L

    fun reset() {
        state = State.Searching
        sawOpenBeforeClose = false
        startedAt = System.currentTimeMillis()
    }

    fun update(faces: List<Face>, frameWidth: Int): Progress {
        if (startedAt == 0L) startedAt = System.currentTimeMillis()
        if (state == State.Passed) return Progress(state, "Thank you")
        // Once past the timeout this returns TimedOut on every call, even if a face later blinks,
        // until reset() sets a fresh start time.
        if (System.currentTimeMillis() - startedAt > timeoutMs) {
            state = State.TimedOut
            return Progress(state, "Did not catch that. Tap to try again.")
        }

        if (faces.isEmpty()) {
            softReset()
            return Progress(State.Searching, "Hold the phone so your face fills the circle")
        }
        if (faces.size > 1) {
            softReset()
            return Progress(State.Searching, "More than one face - only you in frame, please")
        }

        val face = faces[0]
        // A frameWidth of zero or less skips the size check. For example, at 1000 px the face box
        // must be at least 220 px wide.
        if (frameWidth > 0 && face.boundingBox.width() < frameWidth * minFaceWidthFraction) {
            softReset()
            return Progress(State.Searching, "Move a little closer")
        }

        // A missing eye probability returns without changing state, so blink progress survives
        // frames where classification is absent.
        val left = face.leftEyeOpenProbability ?: return Progress(State.AwaitingBlink, "Look straight at the camera")
        val right = face.rightEyeOpenProbability ?: return Progress(State.AwaitingBlink, "Look straight at the camera")

        when (state) {
            State.Searching, State.AwaitingBlink -> {
                state = State.AwaitingBlink
                // Both eyes must read open before a close counts, so a face that arrives with eyes
                // already shut cannot pass by opening them.
                if (left > openAbove && right > openAbove) sawOpenBeforeClose = true
                // Readings between 0.2 and 0.65 change nothing, so half-closed eyes neither
                // advance nor undo the sequence.
                if (sawOpenBeforeClose && left < closedBelow && right < closedBelow) {
                    state = State.EyesClosed
                    return Progress(state, "Now open your eyes")
                }
                return Progress(state, "Blink when you are ready")
            }

            State.EyesClosed -> {
                if (left > openAbove && right > openAbove) {
                    state = State.Passed
                    return Progress(state, "Thank you")
                }
                return Progress(state, "Now open your eyes")
            }

            State.Passed, State.TimedOut -> Unit
        }
        return Progress(state, "Blink when you are ready")
    }

    private fun softReset() {
        // A passed check is never undone by a face leaving the frame or a second face appearing.
        if (state != State.Passed) {
            state = State.Searching
            sawOpenBeforeClose = false
        }
    }

    val isPassed: Boolean get() = state == State.Passed
    val isTimedOut: Boolean get() = state == State.TimedOut
}
