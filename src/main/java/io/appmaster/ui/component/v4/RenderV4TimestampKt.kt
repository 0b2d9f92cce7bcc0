/*
 * Renders a timestamp form widget. Any array widget JSON is decoded as a V4Select, and the result
 * is registered with the view model as a form input together with the focus requester and input
 * type. The subscribed holder's date-time value is then formatted with the widget's pattern and
 * drawn in a background box. Registration runs once per render data, and the text is empty while
 * no date-time value is set.
 */
package io.appmaster.ui.component.v4

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.v4.widget.V4Select
import io.appmaster.sdk.entity.v4.widget.V4Timestamp
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeFormWidgetV4
import io.appmaster.ui.util.bffPadding
import io.github.aakira.napier.Napier
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.serialization.json.decodeFromJsonElement

@Composable
fun V4RenderData.RenderTimestamp() {
    // Derived from the wrapper's type and passed as the element type when the form widget is
    // registered.
    val inputType = BffTargetType.getInputTypeFromArray(widgetWrapper.type)
    val date: BffFormWidget? = remember(this) {
        val arrayWidget = arrayWidget
        // If the decode fails, the error is printed and logged and w becomes null. Registration
        // still runs with a null value instead of stopping.
        val w: V4Select? = if (arrayWidget != null) {
            val json = viewModel.json
            try {
                json.decodeFromJsonElement<V4Select>(arrayWidget)
            } catch (e: Exception) {
                println("JE: toModel, tag=${V4Select::class.simpleName}, error=$e, model=$arrayWidget LOGS")
                Napier.e("Failed decode toModel: $arrayWidget", e)
                null
            }
        } else {
            null
        }
        viewModel.subscribeFormWidgetV4(
            widgetKey = widgetKey,
            widgetWrapper = widgetWrapper,
            value = w,
            focusRequester = focusRequester,
            elementType = inputType,
            data = this@RenderTimestamp
        )
    }

    // A null registration result renders nothing.
    date?.let { formWidget ->
        val visible by remember(this) { formWidget.visible }
        // The cast throws ClassCastException if the registered widget is not a V4Timestamp.
        val timestamp = remember(this) { formWidget.widget }.value as V4Timestamp
        val reload by remember(formWidget) { formWidget.reload }
        val dateTimeValue by remember(this) { formWidget.dateTimeValue }
        if (visible) {
            V4BackgroundBox(
                background = timestamp.getBackground(),
                backgroundColor = timestamp.getBackgroundColor(),
                colorTools = colorTools,
                widgetKey = widgetKey,
                viewModel = viewModel,
                modifier = baseModifier(mainModifier, timestamp).bffPadding(
                    parentPadding = parentPadding,
                    margin = timestamp.getMargin()
                ),
                reload = reload
            ) {
                // No time zone is set, so SimpleDateFormat shows the instant in the JVM default
                // zone. An invalid pattern throws IllegalArgumentException, and a null value
                // becomes an empty string that still passes through transform.
                Text(
                    text = transform(timestamp.getFont(), dateTimeValue?.let { ts ->
                        SimpleDateFormat(
                            timestamp.format.value(),
                            Locale.getDefault()
                        ).format(ts)
                    } ?: ""),
                    modifier = baseModifier(Modifier, timestamp),
                    textAlign = textAlign(timestamp.getFont()),
                    overflow = TextOverflow.Ellipsis,
                    style = textStyle(timestamp.getFont(), colorTools)
                )
            }
        }
    }
}
