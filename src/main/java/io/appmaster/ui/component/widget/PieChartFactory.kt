/*
 * Builds the host view for a pie chart: each call makes a new horizontal, centred LinearLayout
 * holding one PieChart. The chart carries a fixed id so callers can find it with findViewById. Its
 * height comes from the same dimension resource the line chart uses, and its width fills the
 * parent.
 */
package io.appmaster.ui.component.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.github.mikephil.charting.charts.PieChart
import io.appmaster.ui.R

internal object PieChartFactory : (Context) -> LinearLayout {
    override fun invoke(context: Context): LinearLayout {
        return LinearLayout(context).apply {
            this.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            this.orientation = LinearLayout.HORIZONTAL
            this.gravity = android.view.Gravity.CENTER

            addView(PieChart(context).apply {
                this.id = R.id.pie_chart
                this.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    context.resources.getDimension(R.dimen.chart_line_height).toInt()
                )
            })
        }
    }
}
