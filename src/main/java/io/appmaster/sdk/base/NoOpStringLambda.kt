/*
 * A singleton (String) -> Unit callback that discards its argument.
 */
package io.appmaster.sdk.base

object NoOpStringLambda : (String) -> Unit {
    override fun invoke(value: String) {
        // NoOp
    }
}
