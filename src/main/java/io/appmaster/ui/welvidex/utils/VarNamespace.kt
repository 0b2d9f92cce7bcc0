/*
 * Keeps business-process variable values in per-run namespaces inside CoreSupervisor.bpsNamespace,
 * a map from namespace id to a mutable map from variable id to BpsNamespace. initVarNamespace
 * creates a namespace and seeds it from the process state. Readers turn an internal id into a
 * variable id through block variable maps and then look it up. Writers create the inner map on
 * demand before storing, and global variables go through setGlobalVar instead. clearVarNamespace
 * drops a whole run, and clearVarNamespaceAfter rolls back only the newer entries.
 */
package io.appmaster.ui.welvidex.utils

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BffBlockType
import io.appmaster.sdk.entity.bps.BffBlockVar
import io.appmaster.sdk.entity.bps.BffBlockVarType
import io.appmaster.ui.app.trycatch
import java.util.UUID

/**
 * Get and Set values
 */
fun getBPVarOutValue(internalId: String, bp: BffBP, varNamespaceId: String): String? {
    // Two lookups: internalId to a variable id through bp.varsOut, then that id in the namespace;
    // a miss at either step gives null.
    return bp.varsOut[internalId]?.id?.let {
        getBPValueFromVarNamespace(varNamespaceId, it, bp)?.stringValue
    }
}

fun getBPVarInValue(varIn: BffBlockVar, bp: BffBP, varNamespaceId: String): BpsNamespace? {
    return varIn.id?.let { getBPValueFromVarNamespace(varNamespaceId, it, bp) }
}

fun getBPVarOutNamespace(internalId: String, bp: BffBP, varNamespaceId: String): BpsNamespace? {
    // Returns the value wired into the end block's input with this internalId, or null when the
    // end block, the block, the input or its id is missing.
    val endBlockId = bp.endBlock
    if (endBlockId != null) {
        val block = bp.blocks[endBlockId]
        if (block != null) {
            val varIn = block.varsIn?.get(internalId)
            if (varIn != null) {
                if (varIn.id != null) {
                    return getBPValueFromVarNamespace(varNamespaceId, varIn.id!!, bp)
                }
            }
        }
    }

    return null
}

fun getBPValueFromVarNamespace(varNamespaceId: String, varId: String, bp: BffBP): BpsNamespace? {
    // Returns null when the namespace was never created or has been cleared by clearVarNamespace.
    return CoreSupervisor.bpsNamespace[varNamespaceId]?.get(varId)
}

fun clearVarNamespace(varNamespaceId: String) {
    CoreSupervisor.bpsNamespace.remove(varNamespaceId)
}

fun BffBP.initVarNamespace(): String {
    // A random UUID gives each call its own key, so two runs of the same process never share
    // entries.
    val namespaceId = UUID.randomUUID().toString()
    CoreSupervisor.bpsNamespace[namespaceId] = mutableMapOf()
    initLocalVariables(namespaceId, this)
    return namespaceId
}

// Removes values written after the given timestamp, keeping declared variables
fun clearVarNamespaceAfter(varNamespaceId: String, timestamp: Long) {
    val map = CoreSupervisor.bpsNamespace[varNamespaceId]

    if (map != null) {
        // filter builds a separate map, so removing from map while iterating map2 is allowed.
        // Example with timestamp 100: an entry at 150 of type NEW_VAR stays, another entry at 150
        // is removed, and an entry at 90 stays.
        val map2 = map.filter {
            it.value.timestamp > timestamp && it.value.blockType != BffBlockType.NEW_VAR
        }

        map2.forEach {
            map.remove(it.key)
        }
    }
}

fun getVarIn(internalId: String, bpBlock: BffBPBlock): BffBlockVar? {
    return bpBlock.varsIn[internalId]
}

fun getVarOutRelevantType(internalId: String, bpBlock: BffBPBlock): BffBlockVarType? {
    return bpBlock.varsOut[internalId]?.toBffBlockVarType()
}

fun getVarInRelevantType(internalId: String, bpBlock: BffBPBlock): BffBlockVarType? {
    return bpBlock.varsIn[internalId]?.toBffBlockVarType()
}

fun getVarInScreenType(internalId: String, bpBlock: BffBPBlock): String? {
    return bpBlock.varsIn[internalId]?.screenType
}

fun initLocalVariables(varNamespaceId: String, bp: BffBP) {
    val state = bp.state

    // Each state key becomes a variable id. The inner map is created only inside the loop, so an
    // empty state adds nothing.
    state.forEach {
        if (CoreSupervisor.bpsNamespace[varNamespaceId] == null) {
            CoreSupervisor.bpsNamespace[varNamespaceId] = mutableMapOf()
        }

        val stateId = it.key
        val bpsNamespace = it.value.getBpsNamespaceFromVar()

        CoreSupervisor.bpsNamespace[varNamespaceId]?.set(stateId, bpsNamespace)
    }
}

fun setStateValue(bVar: BffBlockVar, value: String, varNamespaceId: String): Boolean {
    // Nothing is written when the variable has no id.
    bVar.id?.let {
        // Only an explicit true counts as global, so a null flag stores the value locally.
        if (bVar.global == true) {
            setGlobalVar(bVar, value)
        } else {
            if (CoreSupervisor.bpsNamespace[varNamespaceId] == null) {
                CoreSupervisor.bpsNamespace[varNamespaceId] = mutableMapOf()
            }
            CoreSupervisor.bpsNamespace[varNamespaceId]
                ?.set(it, bVar.getBpsNamespace(value))
        }
    }
    return false
}

fun setStateValue(bVar: BffBlockVar, value: BpsNamespace, varNamespaceId: String): Boolean {
    bVar.id?.let {
        if (bVar.global) {
            if (bVar.setNull == true) {
                setNullGlobalVar(bVar)
            } else {
                setGlobalVar(bVar, value)
            }
        } else {
            if (CoreSupervisor.bpsNamespace[varNamespaceId] == null) {
                CoreSupervisor.bpsNamespace[varNamespaceId] = mutableMapOf()
            }

            // With setNull an NNull is stored instead. Otherwise the passed object itself is
            // tagged NEW_VAR, which also makes clearVarNamespaceAfter keep it.
            val valueL = if (bVar.setNull == true) {
                BpsNamespace.NNull()
            } else {
                value.apply { blockType = BffBlockType.NEW_VAR }
            }

            CoreSupervisor.bpsNamespace[varNamespaceId]
                ?.set(it, valueL)
        }
    }

    return false
}

fun setBPVarInValue(internalId: String, value: String, bp: BffBP, varNamespaceId: String): Boolean {
    // Resolves through the process-level bp.varsIn. The result is true as soon as that input
    // exists, whatever happens inside trycatch or when its id is null.
    val block = bp.varsIn[internalId]
    if (block != null) {
        trycatch {
            if (CoreSupervisor.bpsNamespace[varNamespaceId] == null) {
                CoreSupervisor.bpsNamespace[varNamespaceId] = mutableMapOf()
            }
            if (block.id != null) {
                CoreSupervisor.bpsNamespace[varNamespaceId]
                    ?.set(block.id!!, block.getBpsNamespace(value))
            }
        }
        return true
    }

    return false
}

fun setBPVarInValue(
    internalId: String,
    value: BpsNamespace,
    bp: BffBP,
    varNamespaceId: String
): Boolean {
    // The value is stored under the id of the start block's output variable, and that start block
    // is the one found under key "d".
    val startBlockId = bp.startBlocks["d"]
    if (startBlockId != null) {
        val block = bp.blocks[startBlockId]
        if (block != null) {
            val varIn = block.varsOut?.get(internalId)
            if (varIn != null) {
                trycatch {
                    if (CoreSupervisor.bpsNamespace[varNamespaceId] == null) {
                        CoreSupervisor.bpsNamespace[varNamespaceId] = mutableMapOf()
                    }
                    if (varIn.id != null) {
                        CoreSupervisor.bpsNamespace[varNamespaceId]
                            ?.set(varIn.id!!, value)
                    }
                }
                return true
            }
        }
    }

    return false
}

fun setBPVarOutValue(varOut: BffBlockVar, value: BpsNamespace, varNamespaceId: String): Boolean {
    trycatch {
        if (CoreSupervisor.bpsNamespace[varNamespaceId] == null) {
            CoreSupervisor.bpsNamespace[varNamespaceId] = mutableMapOf()
        }
        if (varOut.id != null) {
            // Stores value exactly as given, without the NEW_VAR tagging done in setStateValue.
            CoreSupervisor.bpsNamespace[varNamespaceId]?.set(varOut.id!!, value)
        }
    }
    return true
}

fun setShedulerFieldValue(id: String, value: BpsNamespace, varNamespaceId: String) {
    trycatch {
        if (CoreSupervisor.bpsNamespace[varNamespaceId] == null) {
            CoreSupervisor.bpsNamespace[varNamespaceId] = mutableMapOf()
        }

        // id is used directly as the key, without resolving a block variable.
        CoreSupervisor.bpsNamespace[varNamespaceId]?.set(id, value)
    }
}
