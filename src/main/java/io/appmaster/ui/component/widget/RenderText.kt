package io.appmaster.ui.component.widget

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.text.LineBreaker
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffText
import io.appmaster.sdk.entity.widget.attribute.BffAlign
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.sdk.entity.widget.attribute.BffFont
import io.appmaster.sdk.entity.widget.attribute.BffFontDecoration
import io.appmaster.sdk.entity.widget.attribute.BffFontTransform
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.BffBackgroundBox
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.CoilImageGetter
import io.appmaster.ui.util.bffBorder
import io.appmaster.ui.util.bffClickable
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffShadow
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.dashedBorder
import io.appmaster.ui.util.toComposeColor
import kotlin.math.roundToInt

/**
 * Renders "ma-text". The shown text is the widget's value state, which holds the title and is
 * replaced when an action sets a new text.
 */
@Composable
fun WidgetRenderData.RenderText() {
    val data = this

    val widget = remember(data) {
        data.viewModel.subscribeWidget3(
            data.widgetKey,
            data.widgetWrapper,
            data
        )
    } ?: return
    // Throws if the subscribed widget is not a text.
    val element = remember(data) { widget.widget }.value as BffText
    val value = remember(widget) { widget.value }
    val reload = remember(widget) { widget.reload }
    val context = LocalContext.current
    val density = context.resources.displayMetrics.density
    // measured size in dp, -1 until the first layout pass
    val size = remember { mutableStateOf(IntSize(-1, -1)) }

    // Margin lies outside the size, border and click area, padding inside them.
    val mod = data.mainModifier.bffPadding(
        parentPadding = data.parentPadding,
        margin = element.margin
    ).bffWidgetWidth(
        element.width,
        data.parentWidth ?: -1,
        data.fillWidth,
        margin = element.margin
    ).bffWidgetHeight(
        element.height,
        data.parentHeight ?: -1,
        data.fillHeight,
        element.margin
    ).then(if (element.shadow.isNotEmpty()) Modifier.bffShadow(
        element.shadow,
        data.colorTools,
        density,
        element.border
    ) else Modifier).dashedBorder(
        element.border,
        ColorTools.FallbackColor.PRIMARY,
        data.colorTools
    ).bffClickable(
        data.widgetWrapper, data.viewModel, element.clickable, data.bpsWidgetKey, data.defaultItemParams()
    ).onSizeChanged { i ->
        size.value = IntSize(
            if (i.width == 0) 0 else (i.width / density).roundToInt(),
            if (i.height == 0) 0 else (i.height / density).roundToInt()
        )
    }

    val text = element.font.transform(value.value)

    AnimatedVisibility(
        visible = widget.visible.value,
        enter = fadeIn(spring(stiffness = 10000f)) + expandIn(
            spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))
        ),
        exit = shrinkOut(
            spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))
        ) + fadeOut(spring(stiffness = 10000f))
    ) {
        BffBackgroundBox(
            background = element.background,
            colorTools = data.colorTools,
            widgetKey = data.widgetKey,
            viewModel = data.viewModel,
            modifier = mod,
            size = size.value,
            fillsKey = reload.value
        ) {
            val textModifier = Modifier
                .bffPadding(padding = element.padding)
                .then(
                    if (BffBorderStyle.isDoubleBorder(element.border.style)) Modifier.padding(3.dp)
                    else Modifier
                )
            if (element.isHtml) {
                // The same TextView is kept until the font changes; the text and style are set
                // again on each update.
                val view = remember(element.font) { TextView(context) }
                AndroidView(factory = { view }, modifier = textModifier, update = {
                    it.text = HtmlCompat.fromHtml(
                        text,
                        HtmlCompat.FROM_HTML_MODE_LEGACY,
                        CoilImageGetter(view),
                        null
                    )
                    when (element.textAlign) {
                        BffAlign.LEFT -> it.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                        BffAlign.RIGHT -> it.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                        BffAlign.CENTER -> it.textAlignment = View.TEXT_ALIGNMENT_CENTER
                        BffAlign.JUSTIFY -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            it.justificationMode = LineBreaker.JUSTIFICATION_MODE_INTER_WORD
                        }
                    }
                    if (element.lines > 0) it.maxLines = element.lines
                    if (element.font.size > 0) it.textSize = element.font.size.toFloat()
                    it.typeface = if (element.font.weight >= 650) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                    it.setTextColor(
                        Color.parseColor(
                            data.colorTools.getColor(element.font.color, ColorTools.FallbackColor.ACCENT_TEXT)
                        )
                    )
                })
            } else {
                val content: @Composable () -> Unit = {
                    Text(
                        text = text,
                        modifier = textModifier,
                        maxLines = if (element.lines > 0) element.lines else Int.MAX_VALUE,
                        overflow = if (element.lines > 0) TextOverflow.Ellipsis else TextOverflow.Clip,
                        style = element.font.toTextStyle(data.colorTools, element.textAlign)
                    )
                }
                if (element.selectable) SelectionContainer { content() } else content()
            }
            // Inner line of a double border, 1dp inside the outer one.
            if (BffBorderStyle.isDoubleBorder(element.border.style)) {
                Spacer(
                    Modifier
                        .matchParentSize()
                        .padding(1.dp)
                        .bffBorder(
                            element.border.width,
                            element.border.color,
                            ColorTools.FallbackColor.PRIMARY,
                            data.colorTools,
                            element.border.radius
                        )
                )
            }
        }
    }
}

/**
 * The text style of a legacy font. Unset size, spacing and line height keep the theme's.
 */
fun BffFont.toTextStyle(colorTools: ColorTools, align: BffAlign = BffAlign.LEFT): TextStyle = TextStyle(
    color = colorTools.getColor(color, ColorTools.FallbackColor.ACCENT_TEXT).toComposeColor(),
    fontSize = if (size > 0) size.sp else TextStyle.Default.fontSize,
    fontWeight = FontWeight(weight),
    fontStyle = if (italic) FontStyle.Italic else FontStyle.Normal,
    letterSpacing = if (letterSpacing != 0f) letterSpacing.sp else TextStyle.Default.letterSpacing,
    lineHeight = if (lineHeight > 0f) lineHeight.sp else TextStyle.Default.lineHeight,
    textDecoration = TextDecoration.combine(decoration.split(" ").map { it.toTextDecoration() }),
    textAlign = when (align) {
        BffAlign.LEFT -> TextAlign.Start
        BffAlign.CENTER -> TextAlign.Center
        BffAlign.RIGHT -> TextAlign.End
        BffAlign.JUSTIFY -> TextAlign.Justify
    }
)

/**
 * Localizes the text, then applies the font's transform ("uppercase", "lowercase",
 * "capitalize"); any other transform leaves it as it is. Null gives an empty string.
 */
fun BffFont.transform(value: String?): String {
    val text = value?.localize() ?: return ""
    return when (transform) {
        BffFontTransform.CAPITALIZE -> text.capitalize()
        BffFontTransform.UPPERCASE -> text.uppercase()
        BffFontTransform.LOWERCASE -> text.lowercase()
        else -> text
    }
}

/**
 * Upper-cases the first letter of each word, as the "capitalize" text transform does, e.g.
 * "hello world" gives "Hello World". The other letters are kept.
 */
fun String.capitalize(): String =
    split(" ").joinToString(" ") { word -> word.replaceFirstChar { it.titlecase() } }

@JvmName("capitalizeOf")
fun capitalize(value: String): String = value.capitalize()

/**
 * One decoration word of a font ("underline", "line-through"); any other word gives None.
 */
fun String.toTextDecoration(): TextDecoration = when (this) {
    BffFontDecoration.UNDERLINE -> TextDecoration.Underline
    BffFontDecoration.LINE_THROUGH -> TextDecoration.LineThrough
    else -> TextDecoration.None
}
