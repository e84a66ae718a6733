/*
 * Holds a title and subtitle pair, visible only within this file.
 */
package com.syleza.careagapeseniorhomes.ui.residents

private data class WizardStep(
    val title: String,
    val subtitle: String,
)
