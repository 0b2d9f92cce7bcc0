/*
 * Click callback that raises the widget's string value by a step of one through incrementValue,
 * keyed by key.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.MutableState
import io.appmaster.ui.component.widget.V4RenderData

class IncrementClickHandler(
    private val key: String,
    private val data: V4RenderData,
    private val value: MutableState<String>
): () -> Unit {
    override fun invoke() {
        incrementValue(key, data, value, 1)
    }
}
