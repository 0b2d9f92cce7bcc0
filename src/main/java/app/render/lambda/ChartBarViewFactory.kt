/*
 * Builds the Android view tree for a bar chart widget from a V4ChartBar. The result is a
 * horizontal row with an optional vertical-text Y-axis title on the left and a vertical body on
 * the right. The body stacks an empty FrameLayout tagged R.id.frame_layout above an optional
 * X-axis title. The class is itself a (Context) -> LinearLayout function, so it can be passed
 * wherever a view factory is expected. Each call builds a new tree.
 */
package app.render.lambda

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.v4.widget.V4ChartBar
import io.appmaster.ui.R
import io.appmaster.ui.component.v4.transform
import io.appmaster.ui.util.VerticalTextView
import io.appmaster.ui.util.toComposeColor

internal class ChartBarViewFactory(
    private val bar: V4ChartBar,
) : (Context) -> LinearLayout {

    override fun invoke(context: Context): LinearLayout {
        return LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            if (bar.showYAxisTitle) {
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Margins are in pixels, so 16 px separates the Y title from the body at every
                    // screen density.
                    setMargins(0, 0, 16, 0)
                }
                addView(
                    VerticalTextView(context).apply {
                        val title = transform(bar.axisTitleFont, bar.yAxisLabel)
                        // Titles longer than 24 characters are cut, not ellipsized: a 30-character
                        // result keeps only its first 24 characters. The limit applies to the
                        // output of transform, not to the raw label.
                        text = if (title.length <= 24) title else title.substring(0, 24)
                        gravity = Gravity.CENTER
                        setTextColor(bar.axisTitleFont.color.toComposeColor().toArgb())
                        this.layoutParams = layoutParams
                        // dp.value only unwraps the number, and TextView.setTextSize reads a bare
                        // float as sp, so a font size of 14 renders as 14 sp.
                        textSize = bar.axisTitleFont.size.dp.value
                    })
            }

            val bodyWrapper = LinearLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
            }

            // This frame is left empty here and carries the R.id.frame_layout id. It fills the
            // body's width and sits above the X title.
            val composeView = FrameLayout(context).apply {
                id = R.id.frame_layout
                layoutParams = ViewGroup.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
            bodyWrapper.addView(composeView)

            if (bar.showXAxisTitle) {
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // The same 16 px spacing as the Y title, but placed above the X title.
                    // maxLines = 1 keeps the already truncated title on one line.
                    setMargins(0, 16, 0, 0)
                }
                bodyWrapper.addView(TextView(context).apply {
                    val title = transform(bar.axisTitleFont, bar.xAxisLabel)
                    text = if (title.length <= 24) title else title.substring(0, 24)
                    gravity = Gravity.CENTER
                    setTextColor(bar.axisTitleFont.color.toComposeColor().toArgb())
                    this.layoutParams = layoutParams
                    textSize = bar.axisTitleFont.size.dp.value
                    maxLines = 1
                })
            }
            addView(bodyWrapper)
        }
    }
}
