/*
 * Builds a centered, horizontal, wrap-content LinearLayout that holds a single PieChart.
 */
package io.appmaster.ui.component.v4

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.github.mikephil.charting.charts.PieChart
import io.appmaster.ui.R

object PieChartLayoutFactory : (Context) -> LinearLayout {
    override fun invoke(context: Context): LinearLayout {
        val layout = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        val view = PieChart(context).apply {
            // The id lets callers find the chart inside the returned layout.
            id = R.id.pie_chart
            // Width fills the layout. Height comes from the chart_line_height dimension in pixels,
            // truncated from float to int.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.resources.getDimension(R.dimen.chart_line_height).toInt(),
            )
        }
        layout.addView(view)
        
        return layout
    }
}
