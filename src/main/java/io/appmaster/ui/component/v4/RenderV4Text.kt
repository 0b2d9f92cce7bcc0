/*
 * Renders a V4 text widget in Compose and converts its V4Font settings into text styling.
 * RenderText subscribes to the widget's view-model state. While the widget is visible and not
 * loading, it draws a background box with padded text and, for double-border styles, an inner
 * border. HTML text goes through a classic TextView hosted by AndroidView; other text is delegated
 * to TextContent, optionally inside a SelectionContainer. The font helpers map alignment and style
 * to Compose types, and transform localizes the string before applying its case rule.
 */
package io.appmaster.ui.component.v4

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.text.LineBreaker
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.v4.widget.V4Text
import io.appmaster.sdk.entity.v4.widget.attribute.V4Align
import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.sdk.entity.v4.widget.attribute.V4FontTransform
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.component.widget.capitalize
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.CoilImageGetter
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.getComposeColor
import io.appmaster.ui.util.v4Border
import java.util.ArrayList

@Composable
fun V4RenderData.RenderText() {
    val data = this
    // Keyed on data, so the widget is subscribed again only when a different V4RenderData instance
    // arrives.
    val subscription =
        remember(data) {
            data.viewModel.subscribeWidgetV4(
                data.widgetKey,
                data.widgetWrapper,
                data,
            )
        }
    // A null subscription renders nothing at all.
    if (subscription != null) {
        // The widget state must hold a V4Text, or this cast throws; the state object is remembered
        // and its value is read on every recomposition.
        val widgetData = remember(subscription) { subscription.widget }.value as V4Text
        val enabled = remember(subscription) { subscription.enabled }
        val visible = remember(subscription) { subscription.visible }
        val loading = remember(subscription) { subscription.loading }
        // Starts at (-1, -1) and is passed unchanged to V4BackgroundBox as its size argument.
        val size = remember { mutableStateOf(IntSize(-1, -1)) }
        val reload = remember(subscription) { subscription.reload }
        val value = remember(subscription) { subscription.value }

        // The bound value must be a String or null; any other type makes this cast throw.
        val modifier = data.v4Modifier(data.mainModifier, widgetData, value.value as String?)

        // Hidden or loading widgets emit no layout, so they take no space.
        if (visible.value && !loading.value) {
            Box(modifier) {
                V4BackgroundBox(
                    widgetData.getBackground(),
                    widgetData.getBackgroundColor(),
                    data.colorTools,
                    data.widgetKey,
                    data.viewModel,
                    data.baseModifier(Modifier, widgetData),
                    data.baseModifier(Modifier, widgetData),
                    size.value,
                    reload = reload.value,
                ) {
                    Box(Modifier.bffPadding(padding = widgetData.getPadding())) {
                        val font =
                            if (BffTargetType.isV4Heading(data.widgetWrapper.type)) {
                                widgetData.getHeadingFont()
                            } else {
                                widgetData.getFont()
                            }

                        if (widgetData.isHtml) {
                            val context = LocalContext.current
                            // Keyed on widgetData.font, so a change of font creates a new TextView
                            // instance.
                            val view = remember(widgetData.font) { TextView(context) }
                            // The update block sets the text, alignment, size, typeface and colour
                            // from the current font. textSize is in sp by default. Any weight of
                            // 650 or more is bold: for example, 700 gives bold and 600 gives the
                            // default typeface. Images in the HTML are loaded through
                            // CoilImageGetter bound to this view.
                            AndroidView(factory = { view }, update = {
                                it.text =
                                    HtmlCompat.fromHtml(
                                        font.transform(value.value as String?),
                                        HtmlCompat.FROM_HTML_MODE_LEGACY,
                                        CoilImageGetter(view),
                                        null,
                                    )
                                when (font.alignOrLeft) {
                                    // Start and end follow layout direction, so they flip in
                                    // right-to-left locales.
                                    V4Align.LEFT -> it.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                                    V4Align.RIGHT -> it.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                                    V4Align.CENTER -> it.textAlignment = View.TEXT_ALIGNMENT_CENTER
                                    // Justification only exists from API 29 (Q). On older devices
                                    // the alignment is left as it was.
                                    V4Align.JUSTIFY -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        it.justificationMode = LineBreaker.JUSTIFICATION_MODE_INTER_WORD
                                    }

                                    else -> {}
                                }
                                it.textSize = font.size.toFloat()
                                it.typeface = if (font.weight >= 650) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                                val fgcolor = data.colorTools.getColor(font.color, ColorTools.FallbackColor.ACCENT_TEXT)
                                val color = Color.parseColor(fgcolor)
                                it.setTextColor(color)
                            })
                        } else {
                            // TextContent returns a composable, which is invoked here so the same
                            // content can be wrapped or not.
                            val content: @Composable () -> Unit = {
                                TextContent(font, data, widgetData, value)()
                            }
                            // Selectable text is wrapped in SelectionContainer so the user can
                            // select and copy it.
                            if (widgetData.selectable) {
                                SelectionContainer {
                                    content()
                                }
                            } else {
                                content()
                            }
                        }
                    }
                    // For double-border styles, a Spacer inset 1 dp inside the box draws a second
                    // border with the same width, colour and radius.
                    if (widgetData.getBorder().style.isDoubleBorder) {
                        val margin = 1
                        Spacer(
                            Modifier
                                .matchParentSize()
                                .padding(margin.dp)
                                .v4Border(widgetData.getBorder().width, getComposeColor(data.colorTools, widgetData.getBorder().color), widgetData.getRadius()),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Only RIGHT, CENTER and JUSTIFY are mapped explicitly. LEFT and any other value map to
 * TextAlign.Start.
 */
fun V4Font.textAlign(): TextAlign =
    when (alignOrLeft) {
        V4Align.RIGHT -> TextAlign.End
        V4Align.CENTER -> TextAlign.Center
        V4Align.JUSTIFY -> TextAlign.Justify
        else -> TextAlign.Start
    }

/** The call form textAlign(font) of V4Font.textAlign(). */
@JvmName("textAlignOf")
fun textAlign(font: V4Font): TextAlign = font.textAlign()

/** The call form transform(font, value) of V4Font.transform(value). */
@JvmName("transformOf")
fun transform(font: V4Font, value: String?): String = font.transform(value)

/** The call form textStyle(font, colorTools, ...) of V4Font.textStyle(colorTools, ...). */
@JvmName("textStyleOf")
fun textStyle(
    font: V4Font,
    colorTools: ColorTools,
    placeholderColor: String? = null,
    textAlign: TextAlign? = null,
): TextStyle = font.textStyle(colorTools, placeholderColor, textAlign)

/** The call form localize(value) of String.localize(). */
fun localize(value: String): String = value.localize()

/**
 * A non-null placeholderColor replaces the font colour, and a missing colour falls back to black.
 * A shadow is always set from the font's shadow fields. A non-null textAlign argument overrides
 * the font's own alignment.
 */
fun V4Font.textStyle(
    colorTools: ColorTools,
    placeholderColor: String? = null,
    textAlign: TextAlign? = null,
): TextStyle =
    TextStyle(
        color = getComposeColor(colorTools, placeholderColor ?: color, ColorTools.FallbackColor.BLACK),
        fontSize = size.sp,
        fontWeight = FontWeight(weight),
        fontStyle = if (italic) FontStyle.Italic else FontStyle.Normal,
        letterSpacing = this.letterSpacing.sp,
        shadow =
            Shadow(
                getComposeColor(colorTools, shadow.color),
                Offset(shadow.x.toFloat(), shadow.y.toFloat()),
                blurRadius = shadow.blur.toFloat(),
            ),
        textDecoration =
            TextDecoration.combine(
                ArrayList<TextDecoration>().apply {
                    // Both flags can be set at once, which gives underline plus line-through; with
                    // neither flag, the combined decoration is empty.
                    if (understroke) add(TextDecoration.Underline)
                    if (strikeThrough) add(TextDecoration.LineThrough)
                },
            ),
        textAlign = textAlign ?: this.textAlign(),
    )

/**
 * A null value becomes an empty string. Otherwise the string is localized first and then
 * case-transformed, so for example a value that localizes to "hello" becomes "HELLO" under
 * UPPERCASE.
 */
fun V4Font.transform(value: String?): String {
    if (value == null) return ""
    // Calls this file's top-level localize(value), which forwards to String.localize().
    return localize(value)?.let {
        when (transform) {
            V4FontTransform.CAPITALIZE -> {
                capitalize(it)
            }

            // Kotlin's lowercase() and uppercase() use the root locale, so the result does not
            // depend on the device language.
            V4FontTransform.LOWERCASE -> {
                it.lowercase()
            }

            V4FontTransform.UPPERCASE -> {
                it.uppercase()
            }

            else -> {
                // Any transform other than the three listed leaves the localized text unchanged.
                it
            }
        }
    } ?: ""
}
