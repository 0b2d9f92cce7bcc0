/*
 * Defines a closed set of screen load states; because T is covariant, the data-less states typed
 * with Nothing fit any ScreenState<T>.
 */
package io.appmaster.sdk.entity.screen

import io.appmaster.ui.app.ErrorType

sealed class ScreenState<out T> {
    object Init : ScreenState<Nothing>()
    object Loading : ScreenState<Nothing>()
    /**
     * The default timestamp is part of equality, so two Ready values with the same data differ
     * unless they are created in the same millisecond.
     */
    data class Ready<out T>(val data: T, val currentTime: Long = System.currentTimeMillis()) : ScreenState<T>()
    data class Error(
        val errorMessage: String,
        val errorType: ErrorType = ErrorType.COMMON,
        val retryAction: () -> Unit
    ) : ScreenState<Nothing>()
    object Empty : ScreenState<Nothing>()
}
