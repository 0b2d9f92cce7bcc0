package io.appmaster.ui.state

/**
 * Every field is nullable and mutable, and null means not set.
 */
data class TextFieldState(
    var value: String? = null,
    var values:List<String>? = null,
    var validateMessage: String? = null,
)
{
    /**
     * The form the widget update actions build: text is the value.
     */
    constructor(text: String?, values: List<String>?) : this(value = text, values = values)
}
