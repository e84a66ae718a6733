package com.syleza.careagapeseniorhomes.ui.components

/** Loading / error / data state of one screen section, filled by BaseViewModel.load. */
sealed interface UiState<out T> {
    /**
     * Loading and Error are UiState<Nothing>, so the out variance lets them stand in for any
     * UiState<T>.
     */
    data object Loading : UiState<Nothing>
    data class Ready<out T>(val data: T) : UiState<T>
    data class Error(val message: String) : UiState<Nothing>
}
