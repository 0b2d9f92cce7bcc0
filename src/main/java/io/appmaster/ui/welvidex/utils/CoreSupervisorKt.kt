/*
 * Runs business-process block chains and the nested, scheduled and async variants built on them.
 * executeBP is the core loop: it looks up a handler for each block's type in mainBlocks, and each
 * handler returns the next block to run. executeBPArray picks a process and start block from
 * supervisor params, while executeGenericBP and executeSchedulerBP run a referenced process in its
 * own variable namespace. Namespaces are created when a run starts and cleared when it finishes. A
 * run that stops on a block flagged isAsyncRunBlock is treated as paused, so its namespace is left
 * in place. withAsync and withSTF wrap a run to detach it onto a new coroutine or serialize it
 * behind a per-process mutex.
 */
package io.appmaster.ui.welvidex.utils

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BffBPResult
import io.appmaster.sdk.entity.bps.BffBlockType
import io.appmaster.sdk.entity.bps.BffBlockVar
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.ui.app.d
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.BlockFilePickerTriggerGeneric
import io.appmaster.ui.welvidex.blocks.BlockInputTriggerGeneric
import io.appmaster.ui.welvidex.blocks.BlockTriggerGeneric
import io.appmaster.ui.welvidex.blocks.companents.FilePickerBlockOnRemoveFiles
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Looks up the handler for funcName in funcs first. It falls back to v4Funcs when that lookup is
 * missing, fails the cast, or returns null, and yields null when neither map gives a block.
 */
suspend fun BffBPData.execBPFunc(): BffBPBlock? {
    var nextBlock = (funcs[bpBlock.funcName] as? suspend BffBPData.() -> BffBPBlock)?.invoke(this)
    if (nextBlock == null) {
        nextBlock =
            (v4Funcs[bpBlock.funcName] as? suspend BffBPData.() -> BffBPBlock)?.invoke(this)
    }
    return nextBlock
}

suspend fun BffBPData.execBPTrigger(): BffBPBlock? {
    if (CoreApplication.isShowLogcat()) {
        Napier.d("LOGS", "execBPTrigger: funcName=${bpBlock.funcName}")
    }
    // Maps the supervisor event to a trigger block, and a null or unlisted event gets
    // BlockTriggerGeneric. Only "on_remove_file" receives this block's data.
    return when (supervisorParams?.event) {
        "on_change" -> BlockInputTriggerGeneric()
        "on_focus" -> BlockInputTriggerGeneric()
        "on_blur" -> BlockInputTriggerGeneric()
        "on_select_files" -> BlockFilePickerTriggerGeneric()
        "on_remove_file" -> FilePickerBlockOnRemoveFiles(this)
        "on_validate" -> BlockInputTriggerGeneric()
        else -> {
            BlockTriggerGeneric()
        }
    }
}

/**
 * The returned result always reports success as true, and lastBpBlock is whatever stopped the
 * loop. That is either null, or an async-run marker that the caller must treat as a pause.
 */
suspend fun executeBP(
    startBpBlockId: String,
    bp: BffBP,
    existingVarNamespace: String? = null,
    supervisorParams: BffSupervisorParams? = null,
    blockData: BpsBlockData? = null,
    breakLoop: () -> Unit = {},
    vars: HashMap<String, String> = HashMap(),
    parentBpData: BffBPData? = null
): BffBPResult {
    val startTime = System.currentTimeMillis()
    var varNamespaceId = existingVarNamespace
    var currentBlockData = blockData
    var blocks = 0
    // A namespace is created only when the caller supplied none, and clearing it is left to the
    // caller.
    if (varNamespaceId == null) {
        varNamespaceId = bp.initVarNamespace()
    }
    var nextBlock: BffBPBlock? = getBPBlockById(bp, startBpBlockId)
    // The loop ends when a block's type has no handler in mainBlocks, because the safe call then
    // yields null. It also ends when the next block is flagged isAsyncRunBlock, which is then
    // neither run nor counted in blocks.
    while (nextBlock != null && !nextBlock.isAsyncRunBlock) {
        blocks++
        val bpData = BffBPData(
            bp,
            nextBlock,
            varNamespaceId,
            supervisorParams,
            currentBlockData,
            vars,
            parentBpData
        )
        @Suppress("UNCHECKED_CAST")
        val mainBlock =
            mainBlocks[nextBlock.type] as? suspend BffBPData.(() -> Unit, () -> Unit) -> BffBPBlock
        // The trailing lambda lets a handler drop the resume data, so every block built after that
        // call gets null blockData.
        nextBlock = mainBlock?.invoke(bpData, breakLoop) {
            currentBlockData = null
        }
    }
    return BffBPResult(
        true,
        System.currentTimeMillis() - startTime,
        blocks,
        nextBlock,
        varNamespaceId
    )
}

/**
 * Any missing piece (process id, process, or start block) makes this return silently without
 * running anything.
 */
internal suspend fun executeBPArray(
    blockType: BffBlockType,
    supervisorParams: BffSupervisorParams
) {
    try {
        // The explicit bp id wins, and the component lookup is used only when it is null.
        val bpId = supervisorParams.bp ?: getBPIdByComponentId(supervisorParams.senderId)
        if (bpId == null) {
            return
        }
        val bp = getBPById(bpId) ?: return
        // If there is no start block for this func name, the "d" entry is tried next.
        val blockId = bp.startBlocks[supervisorParams.funcName()]
            ?: bp.startBlocks["d"] ?: return
        if (CoreApplication.isShowLogcat()) {
            Napier.logcat("LOGS", "ExecuteBP: blockType=$blockType, blockId=$blockId")
        }
        val result = executeBP(blockId, bp, null, supervisorParams)

        // The namespace is cleared unless the run paused on an async-run block; a paused run keeps
        // its variables.
        result.varNamespaceId?.also {
            if (result.lastBpBlock != null) {
                if (!result.lastBpBlock!!.isAsyncRunBlock) clearVarNamespace(it)
            } else {
                clearVarNamespace(it)
            }
        }

        if (CoreApplication.isShowLogcat()) {
            Napier.logcat("LOGS", "ExecuteBP:END: result=$result")
        }

    } catch (ex: CancellationException) {
        // Rethrown so coroutine cancellation still propagates; every other exception is only
        // logged.
        throw ex
    } catch (ex: Exception) {
        Napier.e("ExecuteBP failed: blockType=$blockType", ex, "LOGS")
    }
}


/**
 * The process is looked up by runBpId. If that lookup fails, nothing runs and the next block of
 * the current process is returned.
 */
suspend fun BffBPData.executeGenericBP(): BffBPBlock? {
    val runBp = bp
    var success = true
    var bpResult: BffBPResult? = null
    getBPById(bpBlock.runBpId.toString())?.also { bp ->
        withAsync(bpBlock.async) {
            this.withSTF(bp.stf) {
                // Non-null child data means this is a resumed run, which reuses the stored
                // namespace and start block and skips copying varsIn.
                val blockData = blockData?.getChild(currentBlockData)
                var varNamespaceId = blockData?.varNamespaceId

                if (varNamespaceId == null) {
                    varNamespaceId = bp.initVarNamespace()
                }

                // init
                if (blockData == null) {
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat(
                            "LOGS",
                            "GenericBP:RUN -- Block=${bpBlock.name}, BP=${runBp.name}",
                            color = "#8cbe7d"
                        )
                    }
                    // init vars vars.in
                    for ((bpVarId, varId) in bpBlock.varsIn) {
                        // An input var whose namespace cannot be resolved is skipped, so that
                        // nested variable is left as initialized.
                        getVarInNamespace(varId)?.also { namespaceId ->
                            setBPVarInValue(bpVarId, namespaceId, bp, varNamespaceId)
                        }
                    }
                }

                val startBlockId = blockData?.blockId ?: getInitialBPBlockId(bp)

                if (startBlockId != null) {
                    val result = executeBP(
                        startBpBlockId = startBlockId,
                        bp = bp,
                        existingVarNamespace = varNamespaceId,
                        blockData = this@executeGenericBP.blockData,
                        parentBpData = this
                    )
                    bpResult = result
                    // A null lastBpBlock counts as success, and so does a missing start block,
                    // because success then keeps its initial true.
                    success = !(result.lastBpBlock?.isAsyncRunBlock ?: false)
                }

                // Outputs are copied back and the scope cleared only on completion. A paused run
                // keeps its namespace for the resume.
                if (success) {
                    // vars.out set
                    for (bpVarId in bpBlock.varsOut.keys) {
                        val outNamespaceId =
                            getBPVarOutNamespace(bpVarId, bp, varNamespaceId) ?: continue
                        setVarOutValue(bpVarId, outNamespaceId)
                    }
                    // Remove current scope
                    clearVarNamespace(varNamespaceId)
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat(
                            "LOGS",
                            "GenericBP:END -- Block=${bpBlock.name}, BP=${runBp.name}, result=$bpResult",
                            color = "#8cbe7d"
                        )
                    }
                }
            }
        }
    }
    // With async set, withAsync returns at once, so success is still true and the outer chain
    // moves on without waiting for the nested run. A false value returns a bare async-run marker,
    // which stops the caller's executeBP loop too.
    return if (success) {
        bpBlock.nextBlock(bp)
    } else {
        BffBPBlock(isAsyncRunBlock = true)
    }
}

suspend fun executeSchedulerBP(
    runBpId: Int,
    fields: Map<String, BffBlockVar>,
    blockData: BpsBlockData? = null
): BffBPBlock? {
    // Always returns null, whether or not the process exists or runs.
    val runBp = getBPById(runBpId.toString()) ?: return null
    val varNamespaceId = runBp.initVarNamespace()

    if (CoreApplication.isShowLogcat()) {
        Napier.logcat(
            "LOGS",
            "SchedulerBP:RUN -- runBpId=${runBpId}, BP=${runBp.name}",
            color = "#8cbe7d"
        )
    }
    // init vars scheduler field
    for ((schedulerFieldId, varId) in fields) {
        // Each scheduler field is bound in the new namespace from the variable's namespace before
        // any block runs.
        setShedulerFieldValue(
            schedulerFieldId,
            varId.getBpsNamespaceFromVar(),
            varNamespaceId
        )
    }

    getInitialBPBlockId(runBp)?.also {
        executeBP(
            startBpBlockId = it,
            bp = runBp,
            blockData = blockData,
            existingVarNamespace = varNamespaceId
        )
    }
    if (CoreApplication.isShowLogcat()) {
        Napier.logcat(
            "LOGS",
            "SchedulerBP:END -- runBpId=${runBpId}, BP=${runBp.name}",
            color = "#8cbe7d"
        )
    }
    return null
}

/**
 * When async is true, f is launched on a new scope and this returns without waiting or seeing f's
 * result.
 */
suspend fun BffBPData.withAsync(async: Boolean = false, f: suspend () -> Unit) {
    if (async) {
        SDK.createNewCoroutineScope()
            .launch {
                f()
            }
    } else {
        f()
    }
}

suspend fun BffBPData.withMain(f: suspend () -> Unit) {
    withContext(Dispatchers.Main) {
        f()
    }
}

/**
 * Runs for the same runBpId are serialized through a mutex keyed by that id, while stf false runs
 * the action directly.
 */
suspend fun BffBPData.withSTF(stf: Boolean = false, action: suspend () -> Unit) {
    if (!stf) {
        action()
        return
    }
    val mutex = CoreSupervisor.getMutex(bpBlock.runBpId.toString())
    mutex.withLock {
        action()
    }
}
