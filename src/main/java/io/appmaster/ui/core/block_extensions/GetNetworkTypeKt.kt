/*
 * Answers get-network-type requests. Each action's params are decoded to reach blockData, whose
 * params are replaced with the current network type from ConnectionStateMonitor wrapped in
 * BpsGetNetworkTypeParams. The block is then handed to continueExecuteBps. Actions without params
 * or blockData are dropped without continuing.
 */
package io.appmaster.ui.core.block_extensions

import androidx.lifecycle.lifecycleScope
import io.appmaster.sdk.entity.bps.params.BpsGetNetworkTypeParams
import io.appmaster.sdk.entity.trigger.params.BffGetNetworkTypeActionParams
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.global.continueExecuteBps
import io.appmaster.ui.util.ConnectionStateMonitor
import io.appmaster.ui.util.launchWhenStarted
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.json.encodeToJsonElement

fun CoreApplication.registerGetNetworkType() {
    viewModel.getNetworkType.onEach {
        it.params?.let { params ->
            this.json
                .decodeFromJsonElement(BffGetNetworkTypeActionParams.serializer(), params).blockData?.let { blockData ->
                    blockData.params = viewModel.json.encodeToJsonElement(BpsGetNetworkTypeParams(ConnectionStateMonitor.getNetworkType(requireContext())))
                    viewModel.continueExecuteBps(blockData)
                }
        }
    }.launchWhenStarted(lifecycleScope)
}
