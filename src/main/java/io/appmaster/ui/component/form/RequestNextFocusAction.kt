/*
 * Callback that moves focus to the next requester, if one is set.
 */
package io.appmaster.ui.component.form

import io.appmaster.ui.component.WidgetRenderData

fun RequestNextFocusAction(renderData: WidgetRenderData): () -> Unit {
  return {
  	renderData.nextFocusRequester?.requestFocus()
  }
}
