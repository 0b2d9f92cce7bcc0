/*
 * Writes an output variable of a blueprint block. Each typed setter looks the output up by its
 * internal id in bpBlock.varsOut, converts the raw value with that variable's own converter and
 * the block's type, and passes the result to the BpsNamespace overload of setVarOutValue. That
 * overload stores the value in one of two places: through setGlobalVar for GLOBAL_VAR blocks, or
 * in the shared map CoreSupervisor.bpsNamespace, keyed first by varNamespaceId and then by the
 * variable's id. All writes with the same varNamespaceId land in one inner map, so a later write
 * to the same variable id replaces the earlier one. Every setter returns false and writes nothing
 * when the block has no output with the given internal id.
 */
package io.appmaster.ui.welvidex.utils

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BffBlockType
import io.appmaster.sdk.entity.bps.BffBlockVar
import io.appmaster.sdk.entity.bps.companents.BpsGeoPoint

import kotlinx.serialization.json.JsonElement

/**
 * Converts an arbitrary JSON value with getAnyNamespace. setVarOutJsonValue instead uses
 * getBpsNamespace for the same JsonElement type, so the two can store different namespace values.
 */
fun setVarOutAnyValue(
    internalId: String,
    value: JsonElement,
    bpBlock: BffBPBlock,
    varNamespaceId: String
): Boolean {
    // The converter runs only inside this let, so an unknown id costs nothing: for example,
    // internalId "x" missing from varsOut returns false with no conversion and no write.
    bpBlock.varsOut[internalId]?.let { blockVar ->
        setVarOutValue(
            internalId = internalId,
            value = blockVar.getAnyNamespace(value, bpBlock.type),
            bpBlock = bpBlock,
            varNamespaceId = varNamespaceId
        )
        // True only means the output exists. The inner call's result is ignored, and it stores
        // nothing when the variable's id is null. Every typed setter below follows this same rule.
        return true
    }
    return false
}

fun setVarOutBoolArrayValue(
    internalId: String,
    value: List<Boolean>,
    bpBlock: BffBPBlock,
    varNamespaceId: String
): Boolean {
    // Array setters use list-specific converters: BA here, and FA, IA, JA, SA and GeoLineArray
    // below.
    bpBlock.varsOut[internalId]?.let { blockVar ->
        setVarOutValue(
            internalId = internalId,
            value = blockVar.getBpsNamespaceBA(value, bpBlock.type),
            bpBlock = bpBlock,
            varNamespaceId = varNamespaceId
        )
        return true
    }
    return false
}

fun setVarOutBoolValue(
    internalId: String,
    value: Boolean,
    bpBlock: BffBPBlock,
    varNamespaceId: String
): Boolean {
    bpBlock.varsOut[internalId]?.let { blockVar ->
        setVarOutValue(
            internalId = internalId,
            value = blockVar.getBpsNamespace(value, bpBlock.type),
            bpBlock = bpBlock,
            varNamespaceId = varNamespaceId
        )
        return true
    }
    return false
}

fun setVarOutFloatArrayValue(
    internalId: String,
    value: List<Double>,
    bpBlock: BffBPBlock,
    varNamespaceId: String
): Boolean {
    bpBlock.varsOut[internalId]?.let { blockVar ->
        setVarOutValue(
            internalId = internalId,
            value = blockVar.getBpsNamespaceFA(value, bpBlock.type),
            bpBlock = bpBlock,
            varNamespaceId = varNamespaceId
        )
        return true
    }
    return false
}

fun setVarOutFloatValue(
    internalId: String,
    value: Double,
    bpBlock: BffBPBlock,
    varNamespaceId: String
): Boolean {
    // Floats arrive as Double and integers as Long, and both go through the overloaded
    // getBpsNamespace.
    bpBlock.varsOut[internalId]?.let { blockVar ->
        setVarOutValue(
            internalId = internalId,
            value = blockVar.getBpsNamespace(value, bpBlock.type),
            bpBlock = bpBlock,
            varNamespaceId = varNamespaceId
        )
        return true
    }
    return false
}

fun setVarOutGeoLineArrayValue(
    internalId: String,
    value: List<List<BpsGeoPoint>>,
    bpBlock: BffBPBlock,
    varNamespaceId: String
): Boolean {
    // Each inner list is one line of geo points, and the whole list of lines is converted as a
    // single value.
    bpBlock.varsOut[internalId]?.let { blockVar ->
        setVarOutValue(
            internalId = internalId,
            value = blockVar.getBpsNamespaceGeoLineArray(value, bpBlock.type),
            bpBlock = bpBlock,
            varNamespaceId = varNamespaceId
        )
        return true
    }
    return false
}

fun setVarOutGeoPointArrayValue(
    internalId: String,
    value: List<BpsGeoPoint>,
    bpBlock: BffBPBlock,
    varNamespaceId: String
): Boolean {
    // Unlike the other array setters, this one passes the point list to the plain getBpsNamespace
    // overload.
    bpBlock.varsOut[internalId]?.let { blockVar ->
        setVarOutValue(
            internalId = internalId,
            value = blockVar.getBpsNamespace(value, bpBlock.type),
            bpBlock = bpBlock,
            varNamespaceId = varNamespaceId
        )
        return true
    }
    return false
}

fun setVarOutGeoPointValue(
    internalId: String,
    value: BpsGeoPoint,
    bpBlock: BffBPBlock,
    varNamespaceId: String
): Boolean {
    bpBlock.varsOut[internalId]?.let { blockVar ->
        setVarOutValue(
            internalId = internalId,
            value = blockVar.getBpsNamespace(value, bpBlock.type),
            bpBlock = bpBlock,
            varNamespaceId = varNamespaceId
        )
        return true
    }
    return false
}

fun setVarOutIntArrayValue(
    internalId: String,
    value: List<Long>,
    bpBlock: BffBPBlock,
    varNamespaceId: String
): Boolean {
    bpBlock.varsOut[internalId]?.let { blockVar ->
        setVarOutValue(
            internalId = internalId,
            value = blockVar.getBpsNamespaceIA(value, bpBlock.type),
            bpBlock = bpBlock,
            varNamespaceId = varNamespaceId
        )
        return true
    }
    return false
}

fun setVarOutIntValue(
    internalId: String,
    value: Long,
    bpBlock: BffBPBlock,
    varNamespaceId: String
): Boolean {
    bpBlock.varsOut[internalId]?.let { blockVar ->
        setVarOutValue(
            internalId = internalId,
            value = blockVar.getBpsNamespace(value, bpBlock.type),
            bpBlock = bpBlock,
            varNamespaceId = varNamespaceId
        )
        return true
    }
    return false
}

fun setVarOutJsonArrayValue(
    internalId: String,
    value: List<JsonElement>,
    bpBlock: BffBPBlock,
    varNamespaceId: String
): Boolean {
    // Elements are converted together by getBpsNamespaceJA, not one by one with the single-value
    // JSON converter.
    bpBlock.varsOut[internalId]?.let { blockVar ->
        setVarOutValue(
            internalId = internalId,
            value = blockVar.getBpsNamespaceJA(value, bpBlock.type),
            bpBlock = bpBlock,
            varNamespaceId = varNamespaceId
        )
        return true
    }
    return false
}

fun setVarOutJsonValue(
    internalId: String,
    value: JsonElement,
    bpBlock: BffBPBlock,
    varNamespaceId: String
): Boolean {
    bpBlock.varsOut[internalId]?.let { blockVar ->
        setVarOutValue(
            internalId = internalId,
            value = blockVar.getBpsNamespace(value, bpBlock.type),
            bpBlock = bpBlock,
            varNamespaceId = varNamespaceId
        )
        return true
    }
    return false
}

fun setVarOutStringArrayValue(
    internalId: String,
    value: List<String>,
    bpBlock: BffBPBlock,
    varNamespaceId: String
): Boolean {
    bpBlock.varsOut[internalId]?.let { blockVar ->
        setVarOutValue(
            internalId = internalId,
            value = blockVar.getBpsNamespaceSA(value, bpBlock.type),
            bpBlock = bpBlock,
            varNamespaceId = varNamespaceId
        )
        return true
    }
    return false
}

/**
 * Performs the actual store, and every typed setter ends here. It looks the output up again by
 * internalId, so a direct caller needs the same id present in varsOut.
 */
fun setVarOutValue(
    internalId: String,
    value: BpsNamespace,
    bpBlock: BffBPBlock,
    varNamespaceId: String
): Boolean {
    // A variable with a null id is skipped entirely, but the function still reaches the true
    // return below.
    bpBlock.varsOut[internalId]?.let { blockVar ->
        blockVar.id?.let { varId ->
            if (bpBlock.type == BffBlockType.GLOBAL_VAR) {
                setGlobalVar(
                    blockVar,
                    value
                )
            } else {
                // The per-namespace map is created on first write: the first output stored under
                // "n1" creates an empty map, and later writes under "n1" reuse it.
                if (CoreSupervisor.bpsNamespace[varNamespaceId] == null) {
                    CoreSupervisor.bpsNamespace[varNamespaceId] = mutableMapOf()
                }
                // The passed value object itself is tagged with the block type before storing.
                // namespace[varId] overwrites any earlier entry, so the last write wins.
                CoreSupervisor.bpsNamespace[varNamespaceId]?.also { namespace ->
                    value.blockType = bpBlock.type
                    namespace[varId] = value
                }
            }
        }
        // Returned even when nothing was stored because the id was null.
        return true
    }
    return false
}

/**
 * A null value writes nothing (false), as BffBPData.setVarOutValue does.
 */
@JvmName("setVarOutNullableValue")
fun setVarOutValue(internalId: String, value: String?, bpBlock: BffBPBlock, varNamespaceId: String): Boolean =
    value?.let { setVarOutValue(internalId, it, bpBlock, varNamespaceId) } ?: false

/** The same write with the output named systemId and the namespace vns, or name and currentBlock. */
fun setVarOutValue(block: BffBPBlock, systemId: String, value: String?, vns: String): Boolean =
    setVarOutValue(systemId, value, block, vns)

/**
 * Takes the same arguments as the block-first overload, but with the name first. Kotlin picks
 * between them by where the String and BffBPBlock arguments sit.
 */
fun setVarOutValue(name: String, currentBlock: BffBPBlock, value: String?, varNamespaceId: String): Boolean =
    setVarOutValue(name, value, currentBlock, varNamespaceId)

fun setVarOutValue(
    internalId: String,
    value: String,
    bpBlock: BffBPBlock,
    varNamespaceId: String
): Boolean {
    bpBlock.varsOut[internalId]?.let { blockVar ->
        setVarOutValue(
            internalId = internalId,
            value = blockVar.getBpsNamespace(value, bpBlock.type),
            bpBlock = bpBlock,
            varNamespaceId = varNamespaceId
        )
        return true
    }
    return false
}
