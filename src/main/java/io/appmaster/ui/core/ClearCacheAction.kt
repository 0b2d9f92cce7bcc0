/*
 * Clears cached data in two ways: calling an instance asks the application's view model to clear
 * its cache, while the companion's suspend invoke chooses an interactor clear call by cache type.
 */
package io.appmaster.ui.core

import io.appmaster.sdk.entity.trigger.params.BffClearCacheActionParams
import io.appmaster.sdk.entity.trigger.params.BffClearCacheType
import io.appmaster.ui.global.BffViewModel

class ClearCacheAction(private val application: CoreApplication) : () -> Unit {
  override fun invoke() {
    application.viewModel.clearCache()
  }

  companion object {
    /**
     * Any type other than ALL, FILES or SCREENS is ignored.
     */
    suspend operator fun invoke(params: BffClearCacheActionParams, model: BffViewModel) {
        when (params.type) {
            BffClearCacheType.ALL -> {
                model.appInteractor.clearAllCache()
            }
            BffClearCacheType.FILES -> {
                model.appInteractor.clearFilesCache()
            }
            BffClearCacheType.SCREENS -> {
                model.appInteractor.clearScreensCache()
            }
            else -> {
            }
        }
    }
  }
}
