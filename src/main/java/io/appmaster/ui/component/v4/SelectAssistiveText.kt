/*
 * Shows the current state text when it is not blank, and otherwise the select's assistiveText. The
 * assistive font both transforms that text and styles it.
 */
package io.appmaster.ui.component.v4

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import io.appmaster.sdk.entity.v4.widget.V4Select
import io.appmaster.ui.component.widget.V4RenderData

class SelectAssistiveText(
  val select: V4Select,
  val renderData: V4RenderData,
  val state: MutableState<String>,
) : @Composable () -> Unit {

  @Composable
  override fun invoke() {
    val afont = select.assistiveFont
    val value = state.value
    // This uses the material3 Text, while the input version uses the material one.
    Text(
      text = afont.transform(if (value.isBlank()) select.assistiveText else value),
      style = afont.textStyle(renderData.colorTools),
    )
  }

}
