package io.appmaster.ui.core

import androidx.constraintlayout.compose.ConstrainScope

internal class ConstrainTopToParent : (ConstrainScope) -> Unit {
    companion object {
        /**
         * One shared instance, so every caller passes the same function object.
         */
        val constrainTopToParent = ConstrainTopToParent()
    }
    override fun invoke(p1: ConstrainScope) {
        p1.top.linkTo(p1.parent.top)
    }
}
