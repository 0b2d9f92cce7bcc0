/*
 * Builds the view tree that hosts a bar chart: a centred horizontal row that may start with a
 * vertical y-axis label, followed by a vertical column. The column holds a FrameLayout wrapping
 * the BarChart and, optionally, an x-axis label beneath it. Each label is added only when its
 * display option maps to true, so a missing key, a null value or false hides it. The FrameLayout
 * and BarChart get fixed ids so ChartBarBinder can find them later and load data. The factory
 * itself puts no data into the chart.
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
import com.github.mikephil.charting.charts.BarChart
import io.appmaster.sdk.entity.widget.BffBarChartDisplayOptions
import io.appmaster.sdk.entity.widget.BffChartBar
import io.appmaster.ui.R
import io.appmaster.ui.util.VerticalTextView
import io.appmaster.ui.util.toComposeColor

internal class ChartLayoutFactory(
    private val bar: BffChartBar,
) : (Context) -> LinearLayout {

    override fun invoke(context: Context): LinearLayout {
        val baseLayout = initBaseLayout(context)

        if (bar.displayOptions[BffBarChartDisplayOptions.SHOW_Y_LABEL] == true) {
            val params = LinearLayout.LayoutParams(
                /* width = */ LinearLayout.LayoutParams.WRAP_CONTENT,
                /* height = */ LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // setMargins takes pixels, so the rotated label is kept 16 px to the left of the
                // chart column.
                setMargins(0, 0, 16, 0)
            }

            VerticalTextView(context).apply {
                // Only the first 24 characters are shown: a 30-character label displays 24, and a
                // shorter one stays whole.
                text = bar.yAxisLabel.take(24)
                gravity = Gravity.CENTER
                setTextColor("#2C3542".toComposeColor().toArgb())
                layoutParams = params

                // getDimension already returns pixels, so the unit is COMPLEX_UNIT_PX to avoid
                // scaling the size a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.chart_y_axis_text_size))
                // Added before verticalLayout, so in the horizontal row the label sits left of the
                // chart.
                baseLayout.addView(this)
            }
        }

        val verticalLayout = LinearLayout(context).apply {
            val params = LinearLayout.LayoutParams(
                /* width = */ LinearLayout.LayoutParams.MATCH_PARENT,
                /* height = */ LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams = params
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER

            // The chart frame is added first, so the x label added below appears under it in this
            // vertical column.
            addBarChartLayout(context)

            if (bar.displayOptions[BffBarChartDisplayOptions.SHOW_X_LABEL] == true) {
                val params = LinearLayout.LayoutParams(
                    /* width = */ LinearLayout.LayoutParams.WRAP_CONTENT,
                    /* height = */ LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(0, 16, 0, 0)
                }

                TextView(context).apply {
                    text = bar.xAxisLabel.take(24)
                    gravity = Gravity.CENTER
                    setTextColor("#2C3542".toComposeColor().toArgb())
                    layoutParams = params

                    // The x label reuses the y-axis text size dimension, so both labels match.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.chart_y_axis_text_size))
                    maxLines = 1
                    addView(this)
                }
            }
        }

        baseLayout.addView(verticalLayout)

        return baseLayout
    }

    private fun LinearLayout.addBarChartLayout(context: Context) {
        val frammentLayout = FrameLayout(context).apply {
            id = R.id.frame_layout
            layoutParams = ViewGroup.LayoutParams(
                /* width = */ ViewGroup.LayoutParams.MATCH_PARENT,
                /* height = */ ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        BarChart(context).apply {
            id = R.id.bar_chart
            layoutParams = ViewGroup.LayoutParams(
                /* width = */ ViewGroup.LayoutParams.MATCH_PARENT,
                /* height = */ context.resources.getDimension(R.dimen.chart_line_height).toInt()
            )

            frammentLayout.addView(this)
        }
        addView(frammentLayout)
    }
    
    private fun initBaseLayout(context: Context): LinearLayout {
        val baseLayout = LinearLayout(context)
        baseLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        baseLayout.orientation = LinearLayout.HORIZONTAL
        baseLayout.gravity = Gravity.CENTER

        return baseLayout
    }
    
}
