/*
 * Builds a keyboard action that moves focus to the next field, running that step through trycatch.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.text.KeyboardActionScope
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.WidgetRenderData

fun EnterKeyAction(renderData: WidgetRenderData): KeyboardActionScope.() -> Unit {
  return {
  	trycatch(content = RequestNextFocusAction(renderData))
  }
}
