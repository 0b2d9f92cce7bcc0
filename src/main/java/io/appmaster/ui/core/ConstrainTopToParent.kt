/*
 * Supplies one shared constraint block that pins a composable's top edge to its parent's top edge.
 */
package io.appmaster.ui.core

import androidx.constraintlayout.compose.ConstrainScope

internal class ConstrainTopToParent : (ConstrainScope) -> Unit {
    companion object {
        val constrainTopToParent = ConstrainTopToParent()
    }
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
    }
}
