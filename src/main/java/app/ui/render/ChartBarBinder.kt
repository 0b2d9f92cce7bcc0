/*
 * Fills an already built chart layout with data. It finds the FrameLayout and BarChart by the ids
 * that ChartLayoutFactory assigns, computes the values for this bar and widget with getValues, and
 * hands them to setBarData together with the colour tools.
 */
package app.ui.render

import android.widget.FrameLayout
import android.widget.LinearLayout
import com.github.mikephil.charting.charts.BarChart
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffChartBar
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.R
import io.appmaster.ui.component.widget.getValues
import io.appmaster.ui.component.widget.setBarData

internal class ChartBarBinder(
    private val bar: BffChartBar,
    private val widget: BffWidget,
    private val tools: ColorTools,
) : (LinearLayout) -> Unit {

    override fun invoke(linearLayout: LinearLayout) {
        // Both ids are set in ChartLayoutFactory.addBarChartLayout, so this binder expects a
        // layout produced by that factory.
        val frameLayoutRef = linearLayout.findViewById<FrameLayout>(R.id.frame_layout)
        val barChartRef = frameLayoutRef.findViewById<BarChart>(R.id.bar_chart)

        val values = getValues(bar, widget)

        barChartRef.apply {
            setBarData(this, bar, values, tools, false)
        }
    }

}
