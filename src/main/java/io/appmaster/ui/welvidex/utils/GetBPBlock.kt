/*
 * Walks the block graph of a business process: entry blocks come from startBlocks by function
 * name, and each block's flowOut maps a connection key to the id of the next block. The tryExecute
 * helpers run a block's action, either inline or, for async blocks, in a newly created scope, and
 * log failures.
 */
package io.appmaster.ui.welvidex.utils

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.trigger.params.BffWriteLogType
import io.appmaster.ui.app.logcat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun getBPBlockById(bp: BffBP, id: String): BffBPBlock? {
    val blockWithId = bp.blocks[id]
    // The block's id is filled in from its map key each time it is fetched.
    blockWithId?.id = id
    return blockWithId
}

/**
 * The default "d" is the same value as CoreSupervisor.DEFAULT_BLOCK_KEY.
 */
fun getInitialBPBlockId(bp: BffBP, funcName: String = "d"): String? {
    return bp.startBlocks[funcName]
}

/**
 * A conType of 1 looks up flowOut["1"]; if there is no such connection the empty key is used,
 * which gives null unless blocks has an entry for "".
 */
fun BffBPBlock.nextBlock(
    bp: BffBP,
    conType: Int = 1,
) = getBPBlockById(bp, flowOut[conType.toString()] ?: "")

/**
 * Both this wrapper and the extension compile to a static method taking (BffBPBlock, BffBP, int),
 * so a distinct JVM name is needed.
 */
@JvmName("nextBlockOf")
fun nextBlock(block: BffBPBlock, bp: BffBP, conType: Int = 1) = block.nextBlock(bp, conType)

fun BffBPBlock.nextBlockId(
    conType: Int = 1,
) = flowOut[conType.toString()]

suspend fun BffBPBlock.tryExecute(
    error: suspend (String) -> Unit = {},
    action: suspend () -> Unit
) {
    try {
        // For async blocks this returns as soon as the coroutine is launched, and exceptions
        // thrown inside it reach that scope rather than this catch.
        if (async) {
            SDK.createNewCoroutineScope().launch {
                action.invoke()
            }

        } else {
            action.invoke()
        }
    } catch (e: Exception) {
        error.invoke(e.toString())
        logcat(
            "LOGS",
            "ERROR, Block: type=$type, " +
                    "funcName=$funcName, " +
                    "message=$e",
            BffWriteLogType.ERROR
        )
    }
}

@JvmName("tryExecuteOf")
suspend fun tryExecute(
    block: BffBPBlock,
    error: suspend (String) -> Unit = {},
    action: suspend () -> Unit
) = block.tryExecute(error, action)

/* Executes the block's action on Dispatchers.Main */
suspend fun tryExecuteOnMain(block: BffBPBlock, action: suspend () -> Unit) {
    // The block's action runs on the main dispatcher, and failures are only logged because no
    // error callback is passed.
    withContext(Dispatchers.Main) {
        block.tryExecute(action = {
            action.invoke()
        })
    }
}

@JvmName("tryExecuteOnMainOf")
suspend fun BffBPBlock.tryExecuteOnMain(action: suspend () -> Unit) = tryExecuteOnMain(this, action)

/**
 * Takes the flowOut key as a string directly instead of converting an Int connection type.
 */
fun BffBPBlock.nextBlock(
    bp: BffBP,
    fo: String,
) = getBPBlockById(bp, flowOut[fo] ?: "")
