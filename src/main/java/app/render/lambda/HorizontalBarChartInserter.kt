/*
 * Works as an update step on the layout built by BarChartLayoutFactory. It replaces the vertical
 * BarChart in frame_layout with a HorizontalBarChart of the same id and size, then fills the new
 * chart with values taken from the bar settings, widget and model.
 */
package app.render.lambda

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.github.mikephil.charting.charts.HorizontalBarChart
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.v4.widget.V4ChartBar
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.R
import io.appmaster.ui.component.v4.bindBarChart
import io.appmaster.ui.component.v4.getValues

class HorizontalBarChartInserter(private val context: Context,
                                 private val bar: V4ChartBar,
                                 private val widget: BffWidget,
                                 private val model: BffModel,
                                 private val tools: ColorTools): (LinearLayout) -> Unit {
    override fun invoke(linearLayout: LinearLayout) {
        // The layout must contain frame_layout. Otherwise findViewById returns null, and assigning
        // it to the non-null type throws.
        val frameLayout: FrameLayout = linearLayout.findViewById(R.id.frame_layout)
        // Removing every child first ensures the frame holds only the new chart, even when this
        // runs again on the same layout.
        frameLayout.removeAllViews()
        val chart = HorizontalBarChart(context)
        chart.id = R.id.bar_chart
        chart.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources.getDimension(R.dimen.chart_line_height)
                .toInt()
        )

        frameLayout.addView(chart)
        // The lookup finds the chart added just above, because it was given the bar_chart id.
        val barChart = frameLayout.findViewById<HorizontalBarChart>(R.id.bar_chart)
        val values = getValues(bar, widget, model)
        bindBarChart(barChart, bar, values, tools, true, model)
    }
}
