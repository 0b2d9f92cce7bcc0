/*
 * Routes a switch block by the "value" input, following the flowOut of the first option whose
 * value equals it. A null input, or an out that resolves to no block, falls back to nextBlock(bp,
 * 6).
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.core.CoreApplication

suspend fun BffBPData.BlockSwitch(): BffBPBlock? {
    val value = getVarInValue("value") ?: return bpBlock.nextBlock(bp, 6)
    if (CoreApplication.isShowLogcat()) {
        bpBlock.logcat("LOGS", "Block: ${bpBlock.type}, value=$value")
    }
    // If no option matches, out is an empty string.
    val out = bpBlock.options.find { it.value == value }?.flowOut ?: ""
    return bpBlock.nextBlock(bp, out) ?: bpBlock.nextBlock(bp, 6)
}
