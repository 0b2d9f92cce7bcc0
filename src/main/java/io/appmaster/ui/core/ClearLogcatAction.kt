/*
 * Callable action that forwards each invocation to the application view model's clearLogcat.
 */
package io.appmaster.ui.core

class ClearLogcatAction(private val application: CoreApplication) : () -> Unit {
  override fun invoke() {
    application.viewModel.clearLogcat()
  }
}
