/*
 * Moves focus to the render data's next focus requester; does nothing when none is set.
 */
package io.appmaster.ui.component.v4

import io.appmaster.ui.component.widget.V4RenderData

class RequestNextFocusAction(
    private val data: V4RenderData
) : () -> Unit {
    override operator fun invoke() {
        data.nextFocusRequester?.requestFocus()
    }
}
