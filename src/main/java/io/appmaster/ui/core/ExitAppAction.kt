/*
 * Callable action that calls exitCoreApplication on the held application each time it runs.
 */
package io.appmaster.ui.core

class ExitAppAction(private val application: CoreApplication) : () -> Unit {
  override fun invoke() {
    application.exitCoreApplication()
  }
}
