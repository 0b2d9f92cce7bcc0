/*
 * Renders a countdown timer widget. It subscribes once per render data to a widget holder from the
 * view model, then reads the timer model, the visibility and the reload flag from that holder. It
 * formats the remaining time with the widget's pattern and draws it inside a background box, with
 * inner padding and an optional second border. Nothing is emitted while the subscription is null
 * or the widget is hidden.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import io.appmaster.sdk.entity.v4.widget.V4Timer
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.getComposeColor
import io.appmaster.ui.util.v4Border
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

@Composable
fun V4RenderData.RenderTimer() {
    // Keyed on the receiver, so recompositions with the same render data reuse one holder, and a
    // new render data object subscribes again.
    val widget = remember(this) {
        viewModel.subscribeWidgetV4(
            widgetKey = widgetKey,
            widgetWrapper = widgetWrapper,
            data = this@RenderTimer
        )
    }

    widget?.let { w ->
        val v4Widget = remember(w) { w.widget }.value as V4Timer
        val visible by remember(w) { w.visible }
        // Starts at the (-1, -1) size and is passed unchanged to the background box.
        val parentSize = remember { mutableStateOf(IntSize(-1, -1)) }

        // Delegated state: reading it here makes this composable recompose when the holder's
        // reload flag changes; the value goes to V4BackgroundBox.
        val reload by remember(w) { w.reload }

        // SimpleDateFormat reads the remaining millis as an epoch instant, so it formats in UTC
        // to keep hour fields unshifted. An invalid pattern throws IllegalArgumentException. The formatter
        // is rebuilt on every recomposition.
        val text = SimpleDateFormat(
            v4Widget.format.value(),
            Locale.getDefault()
        ).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(v4Widget.millisInFuture())
        val modifier = v4Modifier(mainModifier, v4Widget, text)
        // When hidden, no layout is emitted, but the text above is still formatted.
        if (visible) {
            Box(
                modifier = modifier,
                contentAlignment = Alignment.TopStart
            ) {
                V4BackgroundBox(
                    v4Widget.getBackground(),
                    v4Widget.getBackgroundColor(),
                    colorTools,
                    widgetKey,
                    viewModel,
                    baseModifier(Modifier, v4Widget),
                    baseModifier(Modifier, v4Widget),
                    parentSize.value,
                    reload = reload
                ) {
                    // The padding sits inside the background box's content, so the background also
                    // covers the padded area around the text.
                    Box(modifier = Modifier.bffPadding(padding = v4Widget.getPadding()), contentAlignment = Alignment.TopStart) {
                        Text(
                            text = transform(v4Widget.getFont(), text),
                            modifier = baseModifier(Modifier, v4Widget),
                            textAlign = textAlign(v4Widget.getFont()),
                            overflow = TextOverflow.Ellipsis,
                            style = textStyle(v4Widget.getFont(), colorTools)
                        )
                    }

                    // Second, inset border drawn over the background box
                    if (v4Widget.getBorder().style.isDoubleBorder) {
                        // matchParentSize sizes the spacer to the content box without changing
                        // that box's measurement, and the 1.dp padding moves this border one dp
                        // inside the outer edge.
                        Spacer(Modifier.matchParentSize().padding(1.dp).v4Border(v4Widget.getBorder().width, colorTools.getComposeColor(v4Widget.getBorder().color), v4Widget.getRadius()))
                    }
                }
            }
        }
    }
}
