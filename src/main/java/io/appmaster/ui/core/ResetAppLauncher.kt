/*
 * Launches four reset steps on SDK.coroutineScope, each in its own tryAsync block, started in the
 * order written.
 */
package io.appmaster.ui.core

import io.appmaster.sdk.base.SDK
import io.appmaster.ui.app.tryAsync
import io.appmaster.ui.db.DatabaseManager
import io.appmaster.ui.util.LfsUtils
import kotlinx.coroutines.launch

// Drops the database, clears local files, resets navigation and restarts the app, step by step.
class ResetAppLauncher(private val application: CoreApplication) : () -> Unit {
  override fun invoke() {
    // invoke returns at once, and the reset work runs later inside the launched coroutine.
    SDK.coroutineScope.launch {
      tryAsync {
        // getInstance may return null, and then the drop is skipped.
        DatabaseManager.getInstance()?.dropDatabase()
      }
      tryAsync {
        // clearAll returns a pair whose second element becomes the snackbar text; a null toolbar
        // callback skips both the snackbar and the restart.
        val result = LfsUtils.clearAll(application.requireContext(), application.viewModel)
        application.mIBottomToolbarCallback?.showSnackbar(result.second)
      }
      tryAsync {
        application.router.newRootChain()
      }
      tryAsync {
        application.mIBottomToolbarCallback?.onRestartApplication()
      }
    }
  }
}
