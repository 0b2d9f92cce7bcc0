/*
 * Draws a row of fixed-size PIN cells from the current text, the mask flag and the hint symbol.
 * Each cell shows either the typed character (or a mask dot) or the hint symbol. Its border and
 * text colors come from the shared validation state first and the focus state second. Both states
 * are MutableState values read during composition, so a change to either one recomposes the cells.
 * The cell count, not the text length, sets how many cells appear.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.v4.widget.V4PinInput
import io.appmaster.sdk.entity.v4.widget.V4PinInputHintSymbol
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.BffFocusState
import io.appmaster.ui.util.V4RoundedCornerShape
import io.appmaster.ui.util.getComposeColor
import io.appmaster.ui.util.v4Clip

/**
 * Implements a composable function type, so an instance is built with its parameters and then
 * called like a composable that takes a content lambda. All drawing happens in invoke.
 */
class PinInputCells(
    private val cellCount: Int,
    private val text: String,
    private val hintSymbol: V4PinInputHintSymbol,
    private val masked: Boolean,
    private val input: V4PinInput,
    private val renderData: V4RenderData,
    private val focusState: MutableState<BffFocusState>,
    private val validateStatus: MutableState<BpsInputValidateStatus>
) : @Composable (@Composable () -> Unit) -> Unit {

    @Composable
    override fun invoke(content: @Composable () -> Unit) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Cells run from index 0 to cellCount - 1, and characters of text beyond cellCount are
            // never shown. Example: text "12" with four cells fills cells 0 and 1, and cells 2 and
            // 3 show the hint symbol.
            repeat(cellCount) { index ->
                val singleCharText: Pair<String, Boolean> = when {
                    index < text.length -> when (masked) {
                        true -> Pair("●", true)
                        false -> Pair(text[index].toString(), true)
                    }

                    else -> Pair(getHintSymbol(hintSymbol), false)
                }

                // Order matters here. The clip comes before the background, so the fill follows
                // the rounded corners. Padding comes last, so it only insets the text inside the
                // filled, bordered cell.
                val cellModifier = Modifier
                    .size(width = input.cellWidth.dp, height = input.cellHeight.dp)
                    .v4Clip(input.cellRadius)
                    .then(
                        if (!input.borderless && input.cellBorderWidth > 0) {
                            // Validation status outranks focus: ERROR, SUCCESS and WARNING each
                            // map to a fixed color. With no such status, only the cell at index
                            // text.length, the next one to fill, gets the theme primary color, and
                            // only while focus is Active. With text "12" that is cell 2, and a
                            // text that fills every cell has no such cell.
                            val borderColor = when (validateStatus.value) {
                                BpsInputValidateStatus.ERROR -> renderData.colorTools.getComposeColor("#dc3545")
                                BpsInputValidateStatus.SUCCESS -> renderData.colorTools.getComposeColor("#28a745")
                                BpsInputValidateStatus.WARNING -> renderData.colorTools.getComposeColor("#ffc107")
                                else -> if (focusState.value == BffFocusState.Active && text.length == index) {
                                    MaterialTheme.colorScheme.primary
                                } else {
                                    Color(0xFFB5B6BA)
                                }
                            }
                            Modifier.border(
                                width = input.cellBorderWidth.dp,
                                color = borderColor,
                                shape = V4RoundedCornerShape(input.cellRadius)
                            )
                        } else {
                            Modifier
                        }
                    )
                    .background(
                        color = renderData.colorTools.getComposeColor(input.cellBackground)
                    )
                    .padding(2.dp)

                Box(
                    modifier = cellModifier,
                    contentAlignment = Alignment.Center
                ) {
                    // The text uses the same status colors as the border. Without a status, filled
                    // cells pass null to textStyle and hint cells pass hintSymbolColor.
                    Text(
                        text = transform(input.getFont(), singleCharText.first),
                        modifier = renderData.baseModifier(Modifier, input),
                        textAlign = TextAlign.Center,
                        style = input.getFont().textStyle(
                            renderData.colorTools,
                            when (validateStatus.value) {
                                BpsInputValidateStatus.ERROR -> "#dc3545"
                                BpsInputValidateStatus.SUCCESS -> "#28a745"
                                BpsInputValidateStatus.WARNING -> "#ffc107"
                                else -> if (singleCharText.second) null else input.hintSymbolColor
                            }
                        )
                    )
                }
                // A spacer of cellSpace follows every cell, the last one included. The row is
                // therefore cellCount times (cellWidth + cellSpace) wide.
                Spacer(modifier = Modifier.width(input.cellSpace.dp))
            }
        }

    }
}
