/*
 * Puts a horizontal bar chart into the frame that BarChartLabelsFactory builds and fills it with
 * bar data. Each call clears the frame first, so repeated calls replace the chart rather than
 * stacking charts. It then creates a chart whose height comes from the chart_line_height dimension
 * and passes it, with the values from getValues, to setBarData.
 */
package app.ui.render

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.github.mikephil.charting.charts.HorizontalBarChart
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffChartBar
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.R
import io.appmaster.ui.component.widget.getValues
import io.appmaster.ui.component.widget.setBarData

class HorizontalBarChartFactory(
    private val context: Context,
    private val chartBar: BffChartBar,
    private val widget: BffWidget,
    private val colorTools: ColorTools
) : (LinearLayout) -> Unit {

    override fun invoke(layout: LinearLayout) {
        // The layout must contain a view with R.id.frame_layout; otherwise findViewById returns
        // null and removeAllViews throws.
        val frameLayout = layout.findViewById<FrameLayout>(R.id.frame_layout)
        frameLayout.removeAllViews()
        val chart = HorizontalBarChart(context)
        chart.id = R.id.bar_chart
        chart.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources.getDimension(R.dimen.chart_line_height).toInt()
        )
        frameLayout.addView(chart)

        val barChart = frameLayout.findViewById<HorizontalBarChart>(R.id.bar_chart)
        setBarData(
            barChart,
            chartBar,
            getValues(chartBar, widget),
            colorTools,
            true
        )
    }

}
