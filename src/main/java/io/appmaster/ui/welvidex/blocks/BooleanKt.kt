/*
 * Implements boolean AND, NOT and OR blocks as extensions on BffBPData. Each block reads its named
 * inputs, computes a result, logs it when logcat output is enabled, and writes it to the "result"
 * output, all inside tryExecute. It then returns the block that nextBlock(bp) picks.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication

suspend fun BffBPData.BlockLogicAnd(): BffBPBlock? {
    bpBlock.tryExecute {
        // input f, s
        // output result
        val f = getVarInBoolValue("f")
        val s = getVarInBoolValue("s")
        // A null input counts as false, so f=true and s=null gives false.
        val result = if (f == true && s == true) true else false
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                "Block: ${bpBlock.funcName}, first=$f, second=$s, result=$result"
            )
        }
        setVarOutValue("result", result)
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockLogicNot(): BffBPBlock? {
    bpBlock.tryExecute {
        // input f
        // output result
        val f = getVarInBoolValue("f")
        // When the input is null, nothing is written, so "result" keeps whatever value it already
        // had.
        if (f != null) {
            val result = f.not()
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat(
                    "LOGS",
                    "Block: ${bpBlock.funcName}, first=$f, result=$result"
                )
            }
            setVarOutValue("result", result)
        }
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockLogicOr(): BffBPBlock? {
    bpBlock.tryExecute {
        // input f, s
        // output result
        val f = getVarInBoolValue("f")
        val s = getVarInBoolValue("s")
        // One true input is enough even if the other is null, so f=null and s=true gives true.
        val result = if (f == true || s == true) true else false
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                "Block: ${bpBlock.funcName}, first=$f, second=$s, result=$result"
            )
        }
        setVarOutValue("result", result)
    }
    return bpBlock.nextBlock(bp)
}
