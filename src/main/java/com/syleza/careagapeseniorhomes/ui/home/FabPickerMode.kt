package com.syleza.careagapeseniorhomes.ui.home

/** Mode of the floating action button's picker. */
enum class FabPickerMode { ProgressNote, Facesheet }
