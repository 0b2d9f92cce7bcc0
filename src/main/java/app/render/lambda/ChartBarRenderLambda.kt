/*
 * Fills an inflated bar-chart layout when invoked with the layout's root LinearLayout. It finds
 * the chart nested in the frame layout, computes its values from the chart definition, the widget
 * and the optional model, and hands everything to bindBarChart.
 */
package app.render.lambda

import android.widget.FrameLayout
import android.widget.LinearLayout
import com.github.mikephil.charting.charts.BarChart
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.v4.widget.V4ChartBar
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.R
import io.appmaster.ui.component.v4.bindBarChart
import io.appmaster.ui.component.v4.getValues

/**
 * Binds the data onto the bar chart: values and colors.
 */
class ChartBarRenderLambda(
    val chartBar: V4ChartBar,
    val widget: BffWidget,
    val model: BffModel?,
    val colorTools: ColorTools,
) : (LinearLayout) -> Unit {
    override fun invoke(view: LinearLayout) {
        // The chart must sit inside frame_layout; if that frame is missing, the second lookup
        // throws NullPointerException.
        val barChart = view
            .findViewById<FrameLayout>(R.id.frame_layout)
            .findViewById<BarChart>(R.id.bar_chart)

        val values = getValues(chartBar, widget, model)
        // isRightAxis is always false here, and a null model is passed through as is.
        bindBarChart(
            barChart, chartBar, values,
            colorTools, isRightAxis = false, model
        )
    }
}
