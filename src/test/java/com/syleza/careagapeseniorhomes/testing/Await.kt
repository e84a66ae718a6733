package com.syleza.careagapeseniorhomes.testing

import android.os.Looper
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import org.robolectric.Shadows.shadowOf

/** Idles the main looper (a ViewModel's work resumes there) until [what] gives a value; fails after about 10 s. */
fun <T> await(what: () -> T?): T {
    // 400 rounds with a 25 ms sleep each come to about 10 s plus idling time. The return inside
    // the inline repeat returns from await itself.
    repeat(400) { shadowOf(Looper.getMainLooper()).idle(); what()?.let { return it }; Thread.sleep(25) }
    throw AssertionError("timed out")
}

/**
 * takeIf turns false into null, so it keeps waiting until the condition holds.
 */
fun awaitTrue(cond: () -> Boolean) { await { cond().takeIf { it } } }

/**
 * A Loading or error state keeps it waiting until the timeout.
 */
fun <T> ready(s: MutableStateFlow<UiState<T>>): T = await { (s.value as? UiState.Ready)?.data }

/** Waits for a Ready list holding one item that matches: a refresh may still show the stale list first. */
fun <T> readyOne(s: MutableStateFlow<UiState<List<T>>>, p: (T) -> Boolean): T =
    await { (s.value as? UiState.Ready)?.data?.singleOrNull(p) }

/** Runs [action] and waits until it calls back. */
fun done(action: (() -> Unit) -> Unit) { var ok = false; action { ok = true }; await { ok.takeIf { it } } }
