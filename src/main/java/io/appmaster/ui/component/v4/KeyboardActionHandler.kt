package io.appmaster.ui.component.v4

import androidx.compose.foundation.text.KeyboardActionScope
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.widget.V4RenderData

private class KeyboardActionHandler(private val data: V4RenderData) :
    (KeyboardActionScope) -> Unit {

    override fun invoke(scope: KeyboardActionScope) {
        // The keyboard action only delegates to trycatch, with the next-focus action bound to
        // this widget's data.
        trycatch(
            content = RequestNextFocusAction(data)
        )
    }
}
