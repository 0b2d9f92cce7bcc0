/*
 * Shows the select widget's placeholder, localized, as a single line that ends in an ellipsis when
 * it is too long.
 */
package io.appmaster.ui.component.v4

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import io.appmaster.sdk.entity.v4.widget.V4SelectEnum
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.widget.V4RenderData

/**
 * 选择框的占位文本：本地化后单行显示，超出部分省略。
 */
internal class SelectEnumPlaceholderText(
    private val selectEnum: V4SelectEnum,
    private val renderData: V4RenderData
) {
    @Composable
    operator fun invoke() {
        // The style comes from the widget font, with placeholderColor resolved through the shared
        // colorTools.
        Text(
            text = selectEnum.placeholder.localize(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = selectEnum.getFont().textStyle(
                renderData.colorTools,
                selectEnum.placeholderColor
            )
        )
    }
}
