/*
 * Acts as a keyboard action handler that moves focus onward: the last of count fields passes focus
 * to the render data's next requester, and earlier ones request the list entry at their own index.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusRequester
import io.appmaster.ui.component.widget.V4RenderData

class KeyboardFocusNavigator(
    private val index: Int,
    private val count: Int,
    private val renderData: V4RenderData,
    private val focusRequesters: List<FocusRequester>
) :
    ((KeyboardActionScope) -> Unit) {
    override fun invoke(keyboardActionScope: KeyboardActionScope) {
        if (index == count - 1) {
            renderData.nextFocusRequester?.requestFocus()
        } else if (index < count - 1) {
            focusRequesters[index].requestFocus()
        }
    }

}
