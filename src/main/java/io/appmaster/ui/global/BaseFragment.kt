package io.appmaster.ui.global

/**
 * Callers inline this compile-time constant, so changing the text requires recompiling them.
 */
const val STATE_SCOPE_NAME = "state_scope_name"
