package io.appmaster.ui.state

/**
 * Every field is nullable and mutable, and null means not set.
 */
data class TextFieldState(
    var value: String? = null,
    var values:List<String>? = null,
    var validateMessage: String? = null,
)
