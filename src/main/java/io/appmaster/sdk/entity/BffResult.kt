package io.appmaster.sdk.entity

/**
 * Outcome of loading a screen model: Success carries the data, Error the cause. throwable is
 * readable on any result and is null for a success.
 */
sealed class BffResult<out T> {
    open val throwable: Throwable? get() = null

    data class Success<out T>(val data: T) : BffResult<T>()

    data class Error(override val throwable: Throwable) : BffResult<Nothing>()
}
