/*
 * Handles a keyboard action by moving focus to the next field through RequestNextFocus inside
 * trycatch. The action scope itself is never read.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.text.KeyboardActionScope
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.widget.V4RenderData

class KeyboardActionHandler2(private val renderData: V4RenderData) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        trycatch {
            io.appmaster.ui.component.v4.RequestNextFocus(renderData)()
        }
    }
}
