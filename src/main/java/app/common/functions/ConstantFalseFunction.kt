/*
 * A singleton no-argument function whose every call returns false.
 */
package app.common.functions

object ConstantFalseFunction : () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}
