package io.appmaster.ui.state

import io.appmaster.ui.app.ErrorType

/**
 * A class that represents the state of a screen.
 */
sealed class ScreenState<out T> {
    /**
     * The initial state of the screen.
     */
    object Init : ScreenState<Nothing>()

    /**
     * The state of the screen when data is ready.
     *
     * @property data The data that is ready to be displayed on the screen.
     * @property currentTime The current time in milliseconds.
     */
    data class Ready<out T>(
        val data: T,
        val currentTime: Long = System.currentTimeMillis()
    ) : ScreenState<T>()

    /**
     * The state of the screen when data is being loaded.
     */
    object Loading : ScreenState<Nothing>()

    /**
     * The state of the screen when there is no data to display.
     */
    object Empty : ScreenState<Nothing>()

    /**
     * The state of the screen when an error occurs.
     *
     * @property errorMessage The error message to be displayed.
     * @property errorType The type of error that occurred.
     * @property retryAction The action to be performed when the user tries to retry the operation.
     */
    data class Error(
        val errorMessage: String,
        val errorType: ErrorType = ErrorType.COMMON,
        val retryAction: () -> Unit
    ) : ScreenState<Nothing>()
}
