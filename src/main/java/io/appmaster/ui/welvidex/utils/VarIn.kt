/*
 * Resolves a blueprint block's input variables to their current values. Each read finds the
 * block's varsIn entry by internal id. getVarInNamespace then fetches the value either from the
 * global store through getGlobalVar or from the local map that CoreSupervisor.bpsNamespace holds
 * for the given namespace id. The typed getters each unwrap one BpsNamespace subtype, and the
 * getVarInValue overloads return the value as text or as a requested type.
 */
package io.appmaster.ui.welvidex.utils

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BffBlockVar
import io.appmaster.sdk.entity.bps.companents.BpsGeoPoint
import kotlinx.serialization.json.JsonElement

/**
 * Returns null when the block has no input under internalId; the input's own id, not internalId,
 * keys the namespace lookup.
 */
fun getVarInNamespace(internalId: String, bpBlock: BffBPBlock, varNamespaceId: String): BpsNamespace? {
	return bpBlock.varsIn[internalId]?.let {
		getVarInNamespace(it, varNamespaceId)
	}
}

/**
 * Every typed getter below follows this shape: a missing input, an input with a null id, or a
 * value of another subtype gives null, and no conversion is tried, so an input holding an NBool
 * gives null here rather than a one-element list.
 */
fun getVarInBoolArrayValue(internalId: String, bpBlock: BffBPBlock, varNamespaceId: String): List<Boolean>? {
	return bpBlock.varsIn[internalId]?.let { varIn ->
		varIn.id?.let {
			(getVarInNamespace(varIn, varNamespaceId) as? BpsNamespace.NBoolArray)?.value
		}
	}
}

fun getVarInBoolValue(internalId: String, bpBlock: BffBPBlock, varNamespaceId: String): Boolean? {
	return bpBlock.varsIn[internalId]?.let { varIn ->
		varIn.id?.let {
			(getVarInNamespace(varIn, varNamespaceId) as? BpsNamespace.NBool)?.value
		}
	}
}

fun getVarInFloatArrayValue(internalId: String, bpBlock: BffBPBlock, varNamespaceId: String): List<Double>? {
	return bpBlock.varsIn[internalId]?.let { varIn ->
		varIn.id?.let {
			(getVarInNamespace(varIn, varNamespaceId) as? BpsNamespace.NFloatArray)?.value
		}
	}
}

/**
 * Only NFloat matches, so an integer input read here gives null rather than a widened Double.
 */
fun getVarInFloatValue(internalId: String, bpBlock: BffBPBlock, varNamespaceId: String): Double? {
	return bpBlock.varsIn[internalId]?.let { varIn ->
		varIn.id?.let {
			(getVarInNamespace(varIn, varNamespaceId) as? BpsNamespace.NFloat)?.value
		}
	}
}

fun getVarInGeoLineArrayValue(internalId: String, bpBlock: BffBPBlock, varNamespaceId: String): List<List<BpsGeoPoint>>? {
	return bpBlock.varsIn[internalId]?.let { varIn ->
		varIn.id?.let {
			(getVarInNamespace(varIn, varNamespaceId) as? BpsNamespace.NGeoLineArray)?.value
		}
	}
}

fun getVarInGeoPointArrayValue(internalId: String, bpBlock: BffBPBlock, varNamespaceId: String): List<BpsGeoPoint>? {
	return bpBlock.varsIn[internalId]?.let { varIn ->
		varIn.id?.let {
			(getVarInNamespace(varIn, varNamespaceId) as? BpsNamespace.NGeoPointArray)?.value
		}
	}
}

fun getVarInGeoPointValue(internalId: String, bpBlock: BffBPBlock, varNamespaceId: String): BpsGeoPoint? {
	return bpBlock.varsIn[internalId]?.let { varIn ->
		varIn.id?.let {
			(getVarInNamespace(varIn, varNamespaceId) as? BpsNamespace.NGeoPoint)?.value
		}
	}
}

fun getVarInIntArrayValue(internalId: String, bpBlock: BffBPBlock, varNamespaceId: String): List<Long>? {
	return bpBlock.varsIn[internalId]?.let { varIn ->
		varIn.id?.let {
			(getVarInNamespace(varIn, varNamespaceId) as? BpsNamespace.NIntArray)?.value
		}
	}
}

/**
 * Integers are held as Long; an NFloat input gives null here rather than a truncated value.
 */
fun getVarInIntValue(internalId: String, bpBlock: BffBPBlock, varNamespaceId: String): Long? {
	return bpBlock.varsIn[internalId]?.let { varIn ->
		varIn.id?.let {
			(getVarInNamespace(varIn, varNamespaceId) as? BpsNamespace.NInt)?.value
		}
	}
}

fun getVarInJsonArrayValue(internalId: String, bpBlock: BffBPBlock, varNamespaceId: String): List<JsonElement>? {
	return bpBlock.varsIn[internalId]?.let { varIn ->
		varIn.id?.let {
			(getVarInNamespace(varIn, varNamespaceId) as? BpsNamespace.NJsonArray)?.value
		}
	}
}

/**
 * Only a single NJson matches; an NJsonArray input gives null here.
 */
fun getVarInJsonValue(internalId: String, bpBlock: BffBPBlock, varNamespaceId: String): JsonElement? {
	return bpBlock.varsIn[internalId]?.let { varIn ->
		varIn.id?.let {
			(getVarInNamespace(varIn, varNamespaceId) as? BpsNamespace.NJson)?.value
		}
	}
}

/**
 * A null id gives null before either store is consulted. Global inputs ignore varNamespaceId,
 * while a local input gives null when the namespace has no entry or lacks the id.
 */
fun getVarInNamespace(varIn: BffBlockVar, varNamespaceId: String): BpsNamespace? {
	return varIn.id?.let {
		if (varIn.global) {
			getGlobalVar(varIn)
		} else {
			(CoreSupervisor.bpsNamespace[varNamespaceId] as Map<String, BpsNamespace>?)?.get(varIn.id!!)
		}
	}
}

fun getVarInStringArrayValue(internalId: String, bpBlock: BffBPBlock, varNamespaceId: String): List<String>? {
	return bpBlock.varsIn[internalId]?.let { varIn ->
		varIn.id?.let {
			(getVarInNamespace(varIn, varNamespaceId) as? BpsNamespace.NStringArray)?.value
		}
	}
}

/**
 * Only NString matches; for text of any type use getVarInValue, which goes through stringValue.
 */
fun getVarInStringValue(internalId: String, bpBlock: BffBPBlock, varNamespaceId: String): String? {
	return bpBlock.varsIn[internalId]?.let { varIn ->
		varIn.id?.let {
			(getVarInNamespace(varIn, varNamespaceId) as? BpsNamespace.NString)?.value
		}
	}
}

/**
 * The block-and-namespace form of BffBPData.getVarInValue: the input's value in any type, as text.
 */
fun getVarInValue(key: String, block: BffBPBlock, blueprint: BffBP, bpKey: String): String? =
	getVarInNamespace(key, block, bpKey)?.stringValue

/** The same read with the key named systemId and the namespace vns, or name and varNamespaceId. */
fun getVarInValue(bp: BffBP, systemId: String, block: BffBPBlock, vns: String): String? =
	getVarInValue(systemId, block, bp, vns)

fun getVarInValue(currentBlock: BffBPBlock, name: String, blueprint: BffBP, varNamespaceId: String): String? =
	getVarInValue(name, currentBlock, blueprint, varNamespaceId)

/**
 * The same read with the input named varName, given as T (String for text inputs; null when the
 * value is not a T).
 */
inline fun <reified T> getVarInValue(block: BffBPBlock, bp: BffBP, varNamespaceId: String, varName: String): T? {
	// A missing input gives null before any conversion.
	val ns = getVarInNamespace(varName, block, varNamespaceId) ?: return null
	// Unwraps each known subtype to its Kotlin value; any other subtype leaves raw null, so only
	// the stringValue fallback remains.
	val raw: Any? = when (ns) {
		is BpsNamespace.NBool -> ns.value
		is BpsNamespace.NBoolArray -> ns.value
		is BpsNamespace.NInt -> ns.value
		is BpsNamespace.NIntArray -> ns.value
		is BpsNamespace.NFloat -> ns.value
		is BpsNamespace.NFloatArray -> ns.value
		is BpsNamespace.NString -> ns.value
		is BpsNamespace.NStringArray -> ns.value
		is BpsNamespace.NJson -> ns.value
		is BpsNamespace.NJsonArray -> ns.value
		is BpsNamespace.NGeoPoint -> ns.value
		is BpsNamespace.NGeoPointArray -> ns.value
		is BpsNamespace.NGeoLineArray -> ns.value
		else -> null
	}
	// The cast checks only the erased class, so for a List type the element type is not verified;
	// when raw is not a T, as with an NInt read as String, stringValue is tried instead.
	return (raw as? T) ?: (ns.stringValue as? T)
}
