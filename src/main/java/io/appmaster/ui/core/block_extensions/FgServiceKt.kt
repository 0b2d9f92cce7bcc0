/*
 * Starts CoreService as a foreground service when the foregroundService flow emits
 * START_FOREGROUND_SERVICE and isOreoPlus holds. The action's params are re-encoded to a JSON
 * string and put in an extra next to a start flag. Other actions, earlier releases or null params
 * are ignored.
 */
package io.appmaster.ui.core.block_extensions

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.core.content.ContextCompat
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.ui.app.isOreoPlus
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.core.background.CoreService
import io.appmaster.ui.util.launchWhenStarted
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.encodeToString

fun CoreApplication.registerFgService() {
    viewModel.foregroundService.onEach {
        if (it.action == BffActionType.START_FOREGROUND_SERVICE && isOreoPlus()) {
            it.params?.let { params ->
                val intent = Intent(requireActivity(), CoreService::class.java)
                intent.putExtra("EXTRA_IS_START_FOREGROUND", true)
                intent.putExtra("EXTRA_FOREGROUND_SERVICE_PARAMS", viewModel.json.encodeToString(params))
                ContextCompat.startForegroundService(requireContext(), intent)
            }
        }
    }.launchWhenStarted(lifecycleScope)
}
