/*
 * Renders one tab's label. The option's label goes through transform with the tabs font, and the
 * text alignment and style come from that same font.
 */
package io.appmaster.ui.component.v4

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import io.appmaster.sdk.entity.v4.widget.V4Tabs
import io.appmaster.sdk.entity.v4.widget.record.V4Option
import io.appmaster.ui.component.widget.V4RenderData

class TabLabelContent(
    private val tabs: V4Tabs,
    private val option: V4Option,
    private val renderData: V4RenderData,
    private val label: String
) {
    @Composable
    operator fun invoke() {
        // The label constructor argument is passed only to textStyle and is never shown; the
        // visible text comes from option.label.
        Text(
            text = transform(tabs.getFont(), option.label),
            textAlign = tabs.getFont().textAlign(),
            style = tabs.getFont().textStyle(renderData.colorTools, label)
        )
    }
}
