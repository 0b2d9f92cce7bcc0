/*
 * Builds the Android view tree for a bar chart's axis labels, with an empty slot for the chart
 * itself. The outer horizontal row holds an optional rotated label on the left, followed by a
 * vertical column. That column holds a FrameLayout tagged R.id.frame_layout and an optional label
 * below it; the chart is put into the frame later by code that finds it by that id. Each label is
 * added only when its display option maps to true. Both labels are cut to 24 characters and share
 * one fixed text color and one text-size dimension.
 */
package app.ui.render

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.graphics.toArgb
import io.appmaster.sdk.entity.widget.BffBarChartDisplayOptions
import io.appmaster.sdk.entity.widget.BffChartBar
import io.appmaster.ui.R
import io.appmaster.ui.util.VerticalTextView
import io.appmaster.ui.util.toComposeColor

class BarChartLabelsFactory(val chartBar: BffChartBar) :
    (Context) ->
    LinearLayout {

    override fun invoke(it: Context): LinearLayout {
        val layout = LinearLayout(it)
        layout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layout.orientation = LinearLayout.HORIZONTAL
        layout.gravity = Gravity.CENTER

        // Only an explicit true shows the side label; a missing key yields null, which fails the
        // == true check and skips it.
        if (chartBar.displayOptions[BffBarChartDisplayOptions.SHOW_Y_LABEL] == true) {
            val textView = VerticalTextView(it)
            val verticalTextViewLp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // setMargins takes pixels, so the 16 gap between the label and the chart is not scaled
            // by screen density.
            verticalTextViewLp.setMargins(0, 0, 16, 0)

            // The side label shows xAxisLabel: a 30-character label keeps its first 24 characters,
            // and one of 24 or fewer is shown whole.
            textView.text = if (chartBar.xAxisLabel.length > 24) {
                chartBar.xAxisLabel.substring(0, 24)
            } else {
                chartBar.xAxisLabel
            }
            textView.gravity = Gravity.CENTER
            textView.setTextColor("#2C3542".toComposeColor().toArgb())
            textView.layoutParams = verticalTextViewLp
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, it.resources.getDimension(R.dimen.chart_y_axis_text_size)
            )
            layout.addView(textView)
        }

        val chartLayout = LinearLayout(it)
        chartLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        chartLayout.orientation = LinearLayout.VERTICAL
        chartLayout.gravity = Gravity.CENTER

        val frameLayout = FrameLayout(it)
        // This id links the two steps: the chart-building code finds this frame by
        // R.id.frame_layout and fills it.
        frameLayout.id = R.id.frame_layout
        frameLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        chartLayout.addView(frameLayout)

        if (chartBar.displayOptions[BffBarChartDisplayOptions.SHOW_X_LABEL] == true) {
            val textView = TextView(it)
            val xLabelLp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            xLabelLp.setMargins(0, 16, 0, 0)

            // The bottom label shows yAxisLabel, cut the same way, and maxLines = 1 keeps it on a
            // single line. It reuses the chart_y_axis_text_size dimension.
            textView.text = if (chartBar.yAxisLabel.length > 24) {
                chartBar.yAxisLabel.substring(0, 24)
            } else {
                chartBar.yAxisLabel
            }
            textView.gravity = Gravity.CENTER
            textView.setTextColor("#2C3542".toComposeColor().toArgb())
            textView.layoutParams = xLabelLp
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, it.resources.getDimension(R.dimen.chart_y_axis_text_size)
            )
            textView.maxLines = 1
            chartLayout.addView(textView)
        }

        layout.addView(chartLayout)
        return layout
    }

}
