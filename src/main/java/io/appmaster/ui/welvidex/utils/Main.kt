/*
 * Runs blueprint blocks by type and wraps raw variable values in typed BpsNamespace holders.
 * mainBlocks maps each BffBlockType to a suspend handler that returns a BffBPBlock or null. The
 * getBpsNamespace family wraps values whose Kotlin type is already known. getAnyBpsNamespace and
 * getAnyNamespace instead pick the holder from the variable's valueType and arrayValueType,
 * decoding a string or a JsonElement respectively. Every holder made here gets the given
 * blockType, which defaults to NEW_VAR.
 */
package io.appmaster.ui.welvidex.utils

import io.appmaster.sdk.entity.BffValueType
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BffBlockType
import io.appmaster.sdk.entity.bps.BffBlockVar
import io.appmaster.sdk.entity.bps.companents.BpsGeoPoint
import io.appmaster.ui.app.getValue
import io.appmaster.ui.welvidex.blocks.BlockEnd
import io.appmaster.ui.welvidex.blocks.BlockExpandModel
import io.appmaster.ui.welvidex.blocks.BlockForEachLoop
import io.appmaster.ui.welvidex.blocks.BlockIfElse
import io.appmaster.ui.welvidex.blocks.BlockMakeModel
import io.appmaster.ui.welvidex.blocks.BlockNLoop
import io.appmaster.ui.welvidex.blocks.BlockSetVariable
import io.appmaster.ui.welvidex.blocks.BlockStart
import io.appmaster.ui.welvidex.blocks.BlockSwitch
import io.appmaster.ui.welvidex.blocks.BlockWhileLoop
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BpsNamespace.NBool
import io.appmaster.ui.welvidex.utils.BpsNamespace.NBoolArray
import io.appmaster.ui.welvidex.utils.BpsNamespace.NFloat
import io.appmaster.ui.welvidex.utils.BpsNamespace.NFloatArray
import io.appmaster.ui.welvidex.utils.BpsNamespace.NGeoLineArray
import io.appmaster.ui.welvidex.utils.BpsNamespace.NGeoPoint
import io.appmaster.ui.welvidex.utils.BpsNamespace.NGeoPointArray
import io.appmaster.ui.welvidex.utils.BpsNamespace.NInt
import io.appmaster.ui.welvidex.utils.BpsNamespace.NIntArray
import io.appmaster.ui.welvidex.utils.BpsNamespace.NJson
import io.appmaster.ui.welvidex.utils.BpsNamespace.NJsonArray
import io.appmaster.ui.welvidex.utils.BpsNamespace.NNull
import io.appmaster.ui.welvidex.utils.BpsNamespace.NString
import io.appmaster.ui.welvidex.utils.BpsNamespace.NStringArray
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * Each handler receives the block data plus onBreak and onDone callbacks. Only the ACTION and BP
 * entries call onDone, and only BREAK calls onBreak; the rest ignore both. ACTION and BP run
 * execBPFunc when bpBlock.runBpId is zero or negative and executeGenericBP otherwise, and onDone
 * fires after that call returns. A type with no entry, such as NEW_VAR, gives null on lookup.
 */
val mainBlocks: HashMap<BffBlockType, suspend (BffBPData, onBreak: () -> Unit, onDone: () -> Unit) -> BffBPBlock?> =
  hashMapOf(
    BffBlockType.IF_ELSE to { it: BffBPData, _, _ -> it.BlockIfElse() },
    BffBlockType.ACTION to { it: BffBPData, _, onDone ->
      (if (it.bpBlock.runBpId <= 0) it.execBPFunc() else it.executeGenericBP()).also { onDone() }
    },
    BffBlockType.BP to { it: BffBPData, _, onDone ->
      (if (it.bpBlock.runBpId <= 0) it.execBPFunc() else it.executeGenericBP()).also { onDone() }
    },
    BffBlockType.FOR_EACH to { it: BffBPData, _, _ -> it.BlockForEachLoop() },
    BffBlockType.N_LOOP to { it: BffBPData, _, _ -> it.BlockNLoop() },
    BffBlockType.WHILE_LOOP to { it: BffBPData, _, _ -> it.BlockWhileLoop() },
    BffBlockType.BREAK to { _, onBreak, _ -> onBreak();null },
    BffBlockType.START to { it: BffBPData, _, _ -> it.BlockStart() },
    BffBlockType.END to { it: BffBPData, _, _ -> it.BlockEnd() },
    BffBlockType.TRIGGER to { it: BffBPData, _, _ -> it.execBPTrigger() },
    BffBlockType.SET_VAR to { it: BffBPData, _, _ -> it.BlockSetVariable() },
    BffBlockType.SWITCH to { it: BffBPData, _, _ -> it.BlockSwitch() },
    BffBlockType.MAKE_MODEL to { it: BffBPData, _, _ -> it.BlockMakeModel() },
    BffBlockType.EXPAND_MODEL to { it: BffBPData, _, _ -> it.BlockExpandModel() },
  )

/**
 * These overloads differ only in parameter type, so the compiler picks the holder. For example,
 * passing 5L gives an NInt holding 5 with blockType NEW_VAR unless another blockType is passed.
 */
fun BffBlockVar.getBpsNamespace(
  value: String,
  blockType: BffBlockType = BffBlockType.NEW_VAR
  ): BpsNamespace =
  NString().also { it.value = value; it.blockType = blockType }

fun BffBlockVar.getBpsNamespace(
  value: Long,
  blockType: BffBlockType = BffBlockType.NEW_VAR
  ): BpsNamespace =
  NInt().also { it.value = value; it.blockType = blockType }

fun BffBlockVar.getBpsNamespace(
  value: Double,
  blockType: BffBlockType = BffBlockType.NEW_VAR
  ): BpsNamespace =
  NFloat().also { it.value = value; it.blockType = blockType }

fun BffBlockVar.getBpsNamespace(
  value: Boolean,
  blockType: BffBlockType = BffBlockType.NEW_VAR
  ): BpsNamespace =
  NBool().also { it.value = value; it.blockType = blockType }

fun BffBlockVar.getBpsNamespace(
  value: JsonElement,
  blockType: BffBlockType = BffBlockType.NEW_VAR
  ): BpsNamespace =
  NJson().also { it.value = value; it.blockType = blockType }

fun BffBlockVar.getBpsNamespace(
  value: BpsGeoPoint,
  blockType: BffBlockType = BffBlockType.NEW_VAR
  ): BpsNamespace =
  NGeoPoint().also { it.value = value; it.blockType = blockType }

/**
 * This is the one List overload that keeps the shared name. The JVM erases List element types, so
 * a second List overload with the same name would clash. The other list wrappers below therefore
 * use suffixed names.
 */
fun BffBlockVar.getBpsNamespace(
  value: List<BpsGeoPoint>,
  blockType: BffBlockType = BffBlockType.NEW_VAR
  ): BpsNamespace =
  NGeoPointArray().also { it.value = value; it.blockType = blockType }

/**
 * Reads the variable's own value through getValue and sends it to getAnyBpsNamespace with the same
 * blockType. If value is null, the result is an NNull.
 */
fun BffBlockVar.getBpsNamespaceFromVar(
  blockType: BffBlockType = BffBlockType.NEW_VAR
  ): BpsNamespace = getAnyBpsNamespace(blockType, value?.getValue())

fun BffBlockVar.getBpsNamespaceJA(
  value: List<JsonElement>,
  blockType: BffBlockType = BffBlockType.NEW_VAR
  ): BpsNamespace =
  NJsonArray().also { it.value = value; it.blockType = blockType }

fun BffBlockVar.getBpsNamespaceIA(
  value: List<Long>,
  blockType: BffBlockType = BffBlockType.NEW_VAR
  ): BpsNamespace =
  NIntArray().also { it.value = value; it.blockType = blockType }

fun BffBlockVar.getBpsNamespaceFA(
  value: List<Double>,
  blockType: BffBlockType = BffBlockType.NEW_VAR
  ): BpsNamespace =
  NFloatArray().also { it.value = value; it.blockType = blockType }

fun BffBlockVar.getBpsNamespaceSA(
  value: List<String>,
  blockType: BffBlockType = BffBlockType.NEW_VAR
  ): BpsNamespace =
  NStringArray().also { it.value = value; it.blockType = blockType }

fun BffBlockVar.getBpsNamespaceBA(
  value: List<Boolean>,
  blockType: BffBlockType = BffBlockType.NEW_VAR
  ): BpsNamespace =
  NBoolArray().also { it.value = value; it.blockType = blockType }

fun BffBlockVar.getBpsNamespaceGeoLineArray(
  value: List<List<BpsGeoPoint>>,
  blockType: BffBlockType = BffBlockType.NEW_VAR
  ): BpsNamespace =
  NGeoLineArray().also { it.value = value; it.blockType = blockType }

// valueType and arrayValueType are the numeric type codes of the block variable
fun BffBlockVar.getAnyBpsNamespace(
  blockType: BffBlockType = BffBlockType.NEW_VAR,
  value: String? = null): BpsNamespace =
  if (value == null) NNull()
  else when (valueType) {
    // Text that is not a whole number still yields an NInt, but with a null value rather than an
    // NNull. For example, "12" gives 12 and "abc" gives null.
    BffValueType.INTEGER, BffValueType.ENUM_VALUE -> NInt().also { it.value = value.toLongOrNull() }
    // toBooleanStrictOrNull accepts only exactly "true" or "false". Any other text, such as "TRUE"
    // or "1", leaves the value null.
    BffValueType.BOOL -> NBool().also { it.value = value.toBooleanStrictOrNull() }
    // The text is parsed as JSON. Malformed text makes decodeFromString throw, and nothing here
    // catches it.
    BffValueType.MODEL -> NJson().also { it.value = json.decodeFromString<JsonElement?>(value) }
    // For arrays, arrayValueType picks the holder and the whole string is decoded as one JSON
    // array. For example, "[1,2]" with INTEGER gives an NIntArray of 1 and 2.
    BffValueType.ARRAY -> {
      when (arrayValueType) {
        BffValueType.INTEGER, BffValueType.ENUM_VALUE -> NIntArray().also { it.value = json.decodeFromString<List<Long>?>(value) }
        BffValueType.BOOL -> NBoolArray().also { it.value = json.decodeFromString<List<Boolean>?>(value) }
        // MODEL and JSON elements both become an NJsonArray of raw elements.
        BffValueType.MODEL, BffValueType.JSON -> NJsonArray().also { it.value = json.decodeFromString<List<JsonElement>?>(value) }
        BffValueType.FLOAT -> NFloatArray().also { it.value = json.decodeFromString<List<Double>?>(value) }
        // Circles decode the same way as points. Codes from GEO_LINE through GEO_BOX inclusive
        // become lists of point lists. Any other element type falls back to a string list.
        BffValueType.GEO_POINT, BffValueType.GEO_CIRCLE -> NGeoPointArray().also { it.value = json.decodeFromString<List<BpsGeoPoint>?>(value) }
        in BffValueType.GEO_LINE..BffValueType.GEO_BOX -> NGeoLineArray().also { it.value = json.decodeFromString<List<List<BpsGeoPoint>>?>(value) }
        else -> NStringArray().also { it.value = json.decodeFromString<List<String>?>(value) }
      }
    }
    // For example, "1.5" gives 1.5, and non-numeric text leaves the value null.
    BffValueType.FLOAT -> NFloat().also { it.value = value.toDoubleOrNull() }
    BffValueType.JSON_ARRAY -> NJsonArray().also { it.value = json.decodeFromString<List<JsonElement>?>(value) }
    // A single point or circle decodes to one BpsGeoPoint. The GEO_LINE through GEO_BOX range
    // below decodes to a flat point list, one level shallower than in the ARRAY branch.
    BffValueType.GEO_POINT, BffValueType.GEO_CIRCLE -> NGeoPoint().also { it.value = json.decodeFromString<BpsGeoPoint?>(value) }
    in BffValueType.GEO_LINE..BffValueType.GEO_BOX -> NGeoPointArray().also { it.value = json.decodeFromString<List<BpsGeoPoint>?>(value) }
    else -> NString().also { it.value = value }
  }.also { it.blockType = blockType }

/**
 * A null reference and an NNull holder both count as null.
 */
fun BpsNamespace?.isNull(): Boolean = this is NNull? || this == null

/**
 * The JvmName is needed because the extension above also compiles to a static
 * isNull(BpsNamespace). Without a distinct JVM name the two would clash.
 */
@JvmName("isNullOf")
fun isNull(namespace: BpsNamespace?): Boolean = namespace.isNull()

/**
 * Unlike getAnyBpsNamespace, this has no NNull branch, so JsonNull still produces a typed holder;
 * for INTEGER that is an NInt with a null value. It has no geo or JSON_ARRAY branches, so those
 * types fall through to NString.
 */
fun BffBlockVar.getAnyNamespace(
  value: JsonElement,
  blockType: BffBlockType = BffBlockType.NEW_VAR
  ): BpsNamespace =
  when (valueType) {
    // jsonPrimitive throws IllegalArgumentException when value is an object or array. longOrNull
    // gives null for content such as 3.5.
    BffValueType.INTEGER, BffValueType.ENUM_VALUE -> NInt(value.jsonPrimitive.longOrNull)
    BffValueType.BOOL -> NBool(value.jsonPrimitive.booleanOrNull)
    BffValueType.MODEL -> NJson(value)
    BffValueType.ARRAY -> {
      when (arrayValueType) {
        BffValueType.INTEGER, BffValueType.ENUM_VALUE ->
          NIntArray(json.decodeFromJsonElement<List<Long>?>(value))
        BffValueType.BOOL ->
          NBoolArray(json.decodeFromJsonElement<List<Boolean>?>(value))
        // Only MODEL elements map to NJsonArray here. Other element types, apart from those
        // listed, decode as strings.
        BffValueType.MODEL ->
          NJsonArray(json.decodeFromJsonElement<List<JsonElement>?>(value))
        BffValueType.FLOAT ->
          NFloatArray(json.decodeFromJsonElement<List<Double>?>(value))
        // Byte arrays are not decoded into a list; they become one string through getValue.
        BffValueType.BYTE -> NString(value.getValue())
        else ->
          NStringArray(json.decodeFromJsonElement<List<String>?>(value))
      }
    }
    // doubleOrNull turns the content 2 into 2.0 and non-numeric content into null.
    BffValueType.FLOAT -> NFloat(value.jsonPrimitive.doubleOrNull)
    else -> NString(value.getValue())
  }.also { it.blockType = blockType }
