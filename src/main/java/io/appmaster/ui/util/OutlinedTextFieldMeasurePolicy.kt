/*
 * Measures and places the parts of an outlined text field, each picked out by layout id: optional
 * leading and trailing icons, a label and a hint, plus a required text field and a required border
 * container. The icons are measured first. Their combined width shrinks the room left for the
 * label, text and hint, and half the label's height pushes the text area down. calculateWidth and
 * calculateHeight give the overall size, the border is then forced to exactly that size, and place
 * positions every part. The label's measured size is reported through onSizeChanged on each pass.
 */
package io.appmaster.ui.util

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.offset
import kotlin.math.max

internal class OutlinedTextFieldMeasurePolicy(
    private val horizontalPadding: Float,
    private val onSizeChanged: (androidx.compose.ui.geometry.Size) -> Unit,
    private val singleLine: Boolean,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        val topPadding = textFieldPadding.roundToPx()
        val bottomPadding = topPadding
        // Zero minimums let the optional parts be smaller than the field, even when the parent
        // enforces a minimum size.
        val looseConstraints = constraints.copy(minWidth = 0, minHeight = 0)

        val leading = measurables.firstOrNull { it.layoutId == "Leading" }
        val leadingPlaceable = leading?.measure(looseConstraints)

        val trailing = measurables.firstOrNull { it.layoutId == "Trailing" }
        // The trailing icon gets only the width left after the leading icon. For example, a
        // maxWidth of 300 with a 48 px leading icon leaves 252, and offset never lets the result
        // go below zero.
        val trailingPlaceable = trailing?.measure(
            looseConstraints.offset(-(leadingPlaceable.widthOrZero()))
        )

        val looseConstraintsOffset =
            -(trailingPlaceable.widthOrZero() + leadingPlaceable.widthOrZero())

        val label = measurables.firstOrNull { it.layoutId == "Label" }
        // The label loses the combined icon width, and its height budget loses the bottom padding.
        val labelPlaceable = label?.measure(
            looseConstraints.offset(looseConstraintsOffset, -bottomPadding)
        )
        labelPlaceable?.let {
            // onSizeChanged runs on every measure pass that has a label, even when the size has
            // not changed.
            onSizeChanged(
                androidx.compose.ui.geometry.Size(it.width.toFloat(), it.height.toFloat())
            )
        }
        // first throws if no child has the TextField id, so that child must be present. Its height
        // budget drops by the bottom padding plus the larger of half the label height and the top
        // padding. For example, a 40 px label with 16 px padding removes 16 + 20 = 36 px.
        val textPlaceable = measurables.first { it.layoutId == "TextField" }.measure(
            constraints.offset(
                looseConstraintsOffset,
                -bottomPadding - max(labelPlaceable.heightOrZero() / 2, topPadding)
            ).copy(
                minHeight = 0
            )
        )
        // The hint gets the same budget as the text, but with no minimum width, so it can be
        // narrower than the text field.
        val placeholder = measurables.firstOrNull { it.layoutId == "Hint" }
        val placeholderPlaceable = placeholder?.measure(
            constraints.offset(
                looseConstraintsOffset,
                -bottomPadding - max(labelPlaceable.heightOrZero() / 2, topPadding)
            ).copy(minWidth = 0, minHeight = 0)
        )

        val width = calculateWidth(
            leadingPlaceable,
            trailingPlaceable,
            textPlaceable,
            labelPlaceable,
            placeholderPlaceable,
            constraints
        )
        val height = calculateHeight(
            leading = leadingPlaceable,
            trailing = trailingPlaceable,
            textField = textPlaceable,
            label = labelPlaceable,
            placeholder = placeholderPlaceable,
            constraints = constraints,
            density = density
        )

        // This child is also required. It is measured to exactly the computed size, and an
        // unbounded width or height keeps that dimension's minimum at zero instead of Infinity.
        val container = measurables.first { it.layoutId == "border" }.measure(
            Constraints(
                minWidth = if (width != Constraints.Infinity) width else 0,
                maxWidth = width,
                minHeight = if (height != Constraints.Infinity) height else 0,
                maxHeight = height
            )
        )

        // place takes height before width, the reverse of the order layout uses.
        return layout(width, height) {
            place(
                height,
                width,
                leadingPlaceable,
                trailingPlaceable,
                textPlaceable,
                labelPlaceable,
                placeholderPlaceable,
                container,
                horizontalPadding,
                singleLine,
                this@measure.density
            )
        }
    }
}
