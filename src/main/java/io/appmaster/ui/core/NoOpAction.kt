package io.appmaster.ui.core

/**
 * Shared action that does nothing, used where a callback is required but unused.
 */
val NoOpAction: () -> Unit = { }
