/*
 * Builds the Android view tree for a bar chart: a horizontal LinearLayout that holds an optional
 * y-axis title and then a vertical column. The column stacks a FrameLayout that wraps a BarChart,
 * followed by an optional x-axis title. The frame and the chart get the fixed ids frame_layout and
 * bar_chart, which HorizontalBarChartInserter uses to find the frame and replace its chart. Both
 * titles take their text, colour and size from the same axis title font, and each is cut to 24
 * characters.
 */
package app.render.lambda

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import com.github.mikephil.charting.charts.BarChart
import io.appmaster.sdk.entity.v4.widget.V4ChartBar
import io.appmaster.ui.R
import io.appmaster.ui.component.v4.transform
import io.appmaster.ui.util.VerticalTextView
import io.appmaster.ui.util.toComposeColor

/**
 * Because it implements (Context) -> LinearLayout, an instance can be passed directly as a
 * function that creates the chart view from a Context.
 */
class BarChartLayoutFactory(private val bar: V4ChartBar): (Context) -> LinearLayout {
    override fun invoke(context: Context): LinearLayout {
        val chartLayout = LinearLayout(context)
        chartLayout.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        chartLayout.orientation = LinearLayout.HORIZONTAL
        chartLayout.gravity = Gravity.CENTER

        if (bar.showYAxisTitle) {
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The 16 in setMargins is in pixels and goes on the right side, keeping the y title
            // away from the chart column.
            lp.setMargins(0, 0, 16, 0)

            val yAxisTitle = VerticalTextView(context)
            // The font transform runs before the cut, so a transformed label of 30 characters
            // keeps only its first 24.
            yAxisTitle.text = bar.axisTitleFont.transform(bar.yAxisLabel).let {
                if (it.length > 24) it.take(24) else it
            }
            yAxisTitle.gravity = Gravity.CENTER
            yAxisTitle.setTextColor(bar.axisTitleFont.color.toComposeColor().toArgb())
            yAxisTitle.layoutParams = lp
            // The one-argument setTextSize reads the value as sp, and Dp(...).value returns the
            // same float, so a font size of 14 becomes 14sp.
            yAxisTitle.setTextSize(Dp(bar.axisTitleFont.size.toFloat()).value)

            chartLayout.addView(
                yAxisTitle
            )
        }

        val centerLayout = LinearLayout(context)
        centerLayout.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        centerLayout.orientation = LinearLayout.VERTICAL
        centerLayout.gravity = Gravity.CENTER

        val frameLayout = FrameLayout(context)
        // HorizontalBarChartInserter looks up this id to clear the frame and put its own chart in
        // it.
        frameLayout.id = R.id.frame_layout
        frameLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val barChart = BarChart(context)
        barChart.id = R.id.bar_chart
        // The height comes from the chart_line_height dimension, and toInt truncates it to whole
        // pixels.
        barChart.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources.getDimension(R.dimen.chart_line_height)
                .toInt()
        )

        frameLayout.addView(barChart)
        centerLayout.addView(
            frameLayout
        )

        if (bar.showXAxisTitle) {
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // This is a top margin, so it separates the x title from the chart above it.
            lp.setMargins(0, 16, 0, 0)

            val xAxisTitle = TextView(context).also {
                it.text = bar.axisTitleFont.transform(bar.xAxisLabel).let {
                    if (it.length > 24) it.take(24) else it
                }
                it.gravity = Gravity.CENTER
                it.setTextColor(bar.axisTitleFont.color.toComposeColor().toArgb())
                it.layoutParams = lp
                it.setTextSize(Dp(bar.axisTitleFont.size.toFloat()).value)
                // The x title is held to one line, but the y title sets no line limit.
                it.maxLines = 1
            }

            centerLayout.addView(
                xAxisTitle
            )
        }

        // The column is added after the y title, so the title stays on its left.
        chartLayout.addView(centerLayout)

        return chartLayout
    }
}
