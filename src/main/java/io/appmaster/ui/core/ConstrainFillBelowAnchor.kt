/*
 * Constraint block that places a composable between an anchor's bottom edge and the parent's
 * bottom, spanning the parent's width.
 */
package io.appmaster.ui.core

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ConstrainFillBelowAnchor(private val anchor: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
  override fun invoke(scope: ConstrainScope) {
    with(scope) {
      top.linkTo(anchor.bottom)
      bottom.linkTo(parent.bottom)
      start.linkTo(parent.start)
      end.linkTo(parent.end)
      // fillToConstraints stretches both dimensions to the linked edges instead of sizing to
      // content.
      width = Dimension.fillToConstraints
      height = Dimension.fillToConstraints
    }
  }
}
