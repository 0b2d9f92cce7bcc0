/*
 * Appends the text field's current layout result value to the given list, and returns true only if
 * a layout result existed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.LegacyTextFieldState as TextFieldState

class LayoutResultCollector(
    private val state: TextFieldState
) : (MutableList<Any?>) -> Boolean {
    override fun invoke(list: MutableList<Any?>): Boolean {
        val result = state.layoutResult?.let { list.add(it.value) }

        val boolean = result != null

        return boolean
    }
}
