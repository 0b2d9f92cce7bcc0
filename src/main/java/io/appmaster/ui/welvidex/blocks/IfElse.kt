package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.core.CoreApplication

// Логическая ветка, проверка условия bool и переход по выходу 2 при true, иначе по выходу 3.
suspend fun BffBPData.BlockIfElse(): BffBPBlock? {
    val bool = getVarInBoolValue("bool")
    if (CoreApplication.isShowLogcat()) {
        bpBlock.logcat(
            "LOGS",
            "Block: ${bpBlock.type}, bool=${bool}"
        )
    }
    // Only an explicit true takes output 2. False and a null or missing value both take output 3.
    return if (bool == true) {
        bpBlock.nextBlock(bp, 2)
    } else {
        bpBlock.nextBlock(bp, 3)
    }
}
