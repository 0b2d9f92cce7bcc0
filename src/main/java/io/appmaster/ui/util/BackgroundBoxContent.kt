/*
 * Wraps a composable lambda so it can run as an invoke call on a BoxScope receiver.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

class BackgroundBoxContent (val content: @Composable (() -> Unit)) {
  @Composable
  operator fun BoxScope.invoke() = content()
}
