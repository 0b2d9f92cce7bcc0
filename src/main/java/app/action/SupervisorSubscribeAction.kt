/*
 * Subscribes the view model to the core.supervisor topic, then in the SDK coroutine scope loads
 * server request data on the main thread, initializes global variables after that, and finally
 * calls onComplete on the main thread.
 */
package app.action

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.AppMigrationInfo
import io.appmaster.ui.welvidex.utils.initGlobalVariables
import io.appmaster.ui.global.BffViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SupervisorSubscribeAction(
    private val viewModel: BffViewModel,
    private val onComplete: () -> Unit
) : (AppMigrationInfo?) -> Unit {
    override fun invoke(info: AppMigrationInfo?) {
        viewModel.subscribeToEventBus("core.supervisor")

        SDK.coroutineScope.launch {
            // Each nested async is awaited at once, so these steps run one after another, not in
            // parallel.
            async {
                async {
                    withContext(Dispatchers.Main) {
                        viewModel.initServerRequestData()
                    }
                }.await()

                initGlobalVariables()
            }.await()

            withContext(Dispatchers.Main) {
                onComplete()
            }
        }
    }
}
