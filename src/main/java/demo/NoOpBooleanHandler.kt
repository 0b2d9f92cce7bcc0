/*
 * A Boolean callback that ignores its argument and does nothing.
 */
package demo

object NoOpBooleanHandler : (Boolean) -> Unit {
  override fun invoke(p: Boolean) {}
}
