/*
 * Runs a set-variable block that resolves input "b" as a namespace and input "a" as the variable
 * inside tryExecute. Only when both are non-null does it write through setStateValue using
 * varNamespaceId. Otherwise the write is skipped without error, and the function still returns
 * nextBlock(bp).
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setStateValue
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication

suspend fun BffBPData.BlockSetVariable(): BffBPBlock? {
    bpBlock.tryExecute {
        val namespace = getVarInNamespace("b")
        if (namespace != null) {
            val variable = getVarIn("a")
            if (variable != null) {
                if (CoreApplication.isShowLogcat()) {
                    bpBlock.logcat("LOGS", "Block: ${bpBlock.type}, a=${variable.id}")
                }
                setStateValue(variable, namespace, varNamespaceId)
            }
        }
    }
    // This return runs after tryExecute, so the flow advances even when the write was skipped.
    return bpBlock.nextBlock(bp)
}
