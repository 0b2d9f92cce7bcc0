/*
 * Stores a scaffold's flags and slot contents in an object that serves as composable content.
 * Invoking it calls ScaffoldLayout with those values.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

public class ScaffoldLayoutLambda(
  public val expanded: Boolean,
  public val contentMode: Int,
  public val topBar: @Composable () -> Unit,
  public val bodyContent: @Composable (PaddingValues, Int, Int) -> Unit,
  public val bottomBar: @Composable () -> Unit,
  public val floatingAction: @Composable () -> Unit,
  public val drawer: @Composable () -> Unit,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() = ScaffoldLayout(
    expanded,
    contentMode,
    topBar,
    bodyContent,
    bottomBar,
    floatingAction,
    drawer,
  )
}
