/*
 * When invoked, passes a fixed content colour and the wrapped content to Decoration, with no
 * typography argument.
 */
package io.appmaster.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class FixedDecorationContent(val color: Color, val content: @Composable (() -> Unit)) {
  @Composable
  operator fun invoke(){
    Decoration(
      contentColor = color,
      content = content
    )
  }
}
