package io.appmaster.ui.util

/**
 * Focus of an input: Disabled before it is first focused, Active while its own field holds focus,
 * ActiveParent while focus sits in its container (for example a PIN row around its cells), and
 * Inactive once focus has left.
 */
enum class BffFocusState {
    Disabled,
    Inactive,
    Active,
    ActiveParent,
}
