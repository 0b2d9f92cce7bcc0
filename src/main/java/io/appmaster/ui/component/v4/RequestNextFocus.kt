/*
 * Asks the render data's next focus requester for focus; if none is set, the call does nothing.
 */
package io.appmaster.ui.component.v4

import io.appmaster.ui.component.widget.V4RenderData

class RequestNextFocus(
    private val renderData: V4RenderData
) : () -> Unit {
    override fun invoke() {
        renderData.nextFocusRequester?.requestFocus()
    }
}
