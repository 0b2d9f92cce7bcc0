/*
 * Runs a blueprint block's loop body again and again, in three forms: once per array item, a fixed
 * number of times, or while a condition holds. Each form reads its inputs and takes the body's
 * first block from nextBlockId(4). Each pass sets output variables, runs the body with executeBP,
 * then calls clearVarNamespaceAfter with the time the pass began. The breakLoop callback sets a
 * local flag that is checked only when the next pass starts. After the loop, each form returns
 * bpBlock.nextBlock(bp) so the flow goes on past the loop.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BffBlockVar
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.clearVarNamespaceAfter
import io.appmaster.ui.welvidex.utils.executeBP
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.nextBlockId
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer
import kotlin.math.pow

suspend fun BffBPData.BlockForEachLoop(): BffBPBlock? {
    // arr - Variable data to loop
    bpBlock.tryExecute {
        // Get array
        val const = getVarIn("array") ?: BffBlockVar()
        // A namespace array takes precedence. A JSON-array constant is decoded from its raw value,
        // which defaults to "[]". Any other constant, with no namespace array, yields an empty
        // list.
        val nsArr = getVarInNamespaceArray("array")
        val arr: List<JsonElement> = if (nsArr != null || !const.isJsonArray()) nsArr
            ?: emptyList() else json.decodeFromString(
            json.serializersModule.serializer<List<JsonElement>>(),
            getVarInValue("array") ?: "[]"
        )

        val firstBlockIdInLoop = bpBlock.nextBlockId(4)

        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS",
            "Block: ${bpBlock.type}, bpBlock=$bpBlock"
        )

        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS",
            "Block: ${bpBlock.type}, arr=$arr, firstBlockIdInLoop=$firstBlockIdInLoop"
        )

        // An empty array or a body with no first block skips the loop, but the block after the
        // loop is still returned.
        if (arr.isEmpty() || firstBlockIdInLoop == null) return@tryExecute
        var isBreak = false
        // Run in loop
        for (index in arr.indices) {
            // A break asked for during a pass takes effect here, at the start of the next pass,
            // after that pass has finished and its values have been cleared.
            if (isBreak) break
            val timestapm = System.currentTimeMillis()
            val item: JsonElement = arr[index]
            if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS",
                "Block: ${bpBlock.type}, index=$index, item=$item"
            )
            setVarOutAnyValue("item", item)
            setVarOutValue("index", index)
            executeBP(firstBlockIdInLoop, bp, varNamespaceId, supervisorParams,
                breakLoop = { isBreak = true })
            // This uses this pass's start time, so each iteration is bounded by its own timestamp.
            clearVarNamespaceAfter(varNamespaceId, timestapm)
        }
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockNLoop(): BffBPBlock? {
    // times - Variable data to loop
    bpBlock.tryExecute {
        // A missing "t" gives 0, which skips the loop. With t = 3 the body runs with index 0, 1
        // and 2.
        val times: Long = getVarInIntValue("t") ?: 0

        val firstBlockIdInLoop = bpBlock.nextBlockId(4)
        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS",
            "Block: ${bpBlock.type}, Times=$times"
        )
        if (times <= 0 || firstBlockIdInLoop == null) return@tryExecute
        // Run in loop
        var isBreak = false
        for (index in 0 until times) {
            if (isBreak) break
            val timestapm = System.currentTimeMillis()
            if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS",
                "Block: ${bpBlock.type}, iteration=$index, timestapm=$timestapm"
            )
            setVarOutValue("index", index)
            executeBP(
                firstBlockIdInLoop, bp, varNamespaceId, supervisorParams, breakLoop = { isBreak = true })
            clearVarNamespaceAfter(varNamespaceId, timestapm)
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockWhileLoop(): BffBPBlock? {
    // Limit - Variable limit to prevent storm execution
    bpBlock.tryExecute {
        var condition = getVarInBoolValue("cond") ?: false
        // Without a "limit" input, the limit is 2^10 = 1024 passes.
        val limit: Int = getVarInIntValue("limit")?.toInt() ?: 2.0.pow(10).toInt()
        val firstBlockIdInLoop = bpBlock.nextBlockId(4)
        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS",
            "Block: ${bpBlock.type}, limit=$limit, condition=$condition, firstBlockIdInLoop=$firstBlockIdInLoop"
        )
        // A limit of zero or less, or no body block, skips the loop.
        if (limit <= 0 || firstBlockIdInLoop == null) return@tryExecute
        // Run in loop
        var isBreak = false
        var count = 0
        // The condition is read once before the first pass, so a false "cond" means the body never
        // runs.
        while (condition) {
            if (isBreak) break

            val timestapm = System.currentTimeMillis()
            if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS",
                "Block: ${bpBlock.type}, count=$count"
            )

            // The count is 1-based: the first pass publishes count = 1.
            count++

            setVarOutValue("count", count)

            executeBP(
                firstBlockIdInLoop, bp, varNamespaceId, supervisorParams, breakLoop = { isBreak = true })

            // Read after the body, which may have changed it, and before this pass's values are dropped.
            condition = getVarInBoolValue("cond") ?: false

            clearVarNamespaceAfter(varNamespaceId, timestapm)
            // This check runs after the condition is re-read. With limit = 3, the loop stops after
            // the third pass even if "cond" is still true.
            if (count >= limit) {
                break
            }
        }
    }
    return bpBlock.nextBlock(bp)
}
