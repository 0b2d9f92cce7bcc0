package io.appmaster.ui.core

/**
 * A no-argument callback that hands cache clearing to the view model.
 */
class ClearCacheAction(private val application: CoreApplication) : () -> Unit {
  override fun invoke() {
    application.viewModel.clearCache()
  }
}
