/*
 * Function object that returns the result of calling a() on a NestedScrollNode.
 */
package nestedscroll

import androidx.compose.ui.input.nestedscroll.NestedScrollNode

class NestedScrollNodeLambda(private val node: NestedScrollNode) : () -> Any {
    override fun invoke(): Any {
        return node.a()
    }

}
