/*
 * Wraps one blueprint block run as serializable state and gives it typed access to the block's
 * input and output variables. The getVarIn... and setVarOut... members forward to three-argument
 * forms with the current block and varNamespaceId, so all reads and writes of one run stay in that
 * namespace. Byte arrays and files go through ByteArrayCacheManager and CoreApplication storage,
 * and the variable keeps only a key or a JSON file record. updateV4CommonFields reads the shared
 * styling inputs and applies them to a widget. currentBlockData links block data up through the
 * parent runs.
 */
package io.appmaster.ui.welvidex.utils

import app.welvidex.FuncStringAppender
import io.appmaster.sdk.base.toLocalFile
import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BffBlockVar
import io.appmaster.sdk.entity.bps.BffBlockVarType
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.BpsBlockDataType
import io.appmaster.sdk.entity.bps.companents.BpsBackgroundV4
import io.appmaster.sdk.entity.bps.companents.BpsGeoPoint
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.BpsSizeV4
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.v4.widget.V4BaseWidget
import io.appmaster.sdk.entity.v4.widget.attribute.V4Border
import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.sdk.entity.v4.widget.attribute.V4Shadow
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.ui.welvidex.blocks.companents.Image.BpsImageFileBytes
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ByteArraySerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

@Serializable
data class BffBPData(
    @SerialName("bp")
    val bp: BffBP,
    @SerialName("block")
    var _bpBlock: BffBPBlock? = null,
    @SerialName("var_namespace_id")
    val varNamespaceId: String,
    @SerialName("supervisor_params")
    val supervisorParams: BffSupervisorParams? = null,
    @SerialName("block_data")
    var blockData: BpsBlockData? = null,
    @SerialName("vars")
    val _vars: HashMap<String, String>? = null,
    @SerialName("parent")
    val parent: BffBPData? = null,
) {
    /**
     * With no stored block, each read builds a fresh default BffBPBlock, so the result is never
     * null but is a different object each time. isValidBlock checks _bpBlock itself for that
     * reason.
     */
    var bpBlock: BffBPBlock
        get() = _bpBlock ?: BffBPBlock()
        set(value) {
            _bpBlock = value
        }

    /**
     * Falls back in order: the block's "id" input, then the supervisor item id, then an empty
     * string.
     */
    val widgetId: String
        get() = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""

    /**
     * Built anew on each read, and parentBlockData repeats this for the parent. A run whose parent
     * also has a parent gives a chain of three CURRENT entries.
     */
    val currentBlockData: BpsBlockData
        get() = BpsBlockData(
            bp.externalId,
            bp.id,
            bpBlock.id,
            varNamespaceId,
            BpsBlockDataType.CURRENT,
            parentBlockData = parent?.currentBlockData,
            name = bpBlock.name
        )

    /**
     * When _vars is null, a new empty map is returned each time, so entries put into it are not
     * kept.
     */
    val vars: HashMap<String, String>
        get() = _vars ?: HashMap()

    /**
     * True only when a block was set and it is not an async-run block.
     */
    fun isValidBlock() = _bpBlock != null && !bpBlock.isAsyncRunBlock

    /**
     * Returns null when the variable is absent; a value that does not match T makes the decode
     * throw.
     */
    inline fun <reified T> getGenVarInJsonValue(key: String): T? {
        return getVarInJsonValue(key, bpBlock, varNamespaceId)?.let {
            json.decodeFromJsonElement(it)
        }
    }

    /**
     * Each array element is decoded to T separately, and one element that fails to decode throws
     * for the whole call.
     */
    inline fun <reified T> getGenVarInJsonArrayValue(key: String): List<T>? {
        return getVarInJsonArrayValue(key, bpBlock, varNamespaceId)?.map {
            json.decodeFromJsonElement(it)
        }
    }

    /**
     * The string value is first tried as a cache key. If nothing is cached under it, the value is
     * parsed as a JSON byte array, and a parse failure gives null.
     */
    fun getVarInByteArrayValue(key: String): ByteArray? {
        return getVarInNamespaceValue(key)?.let {
            ByteArrayCacheManager.getCachedByteArray(it) ?: try {
                json.decodeFromString(ByteArraySerializer().nullable, it)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Returns a file only when it has bytes: either inline bytes from the JSON, or bytes found in
     * the cache under the file's bytesKey. Otherwise it returns null.
     */
    fun getVarInFileValue(key: String): LocalFile? {
        getVarInJsonValue(key)?.let { element ->
            try {
                // JSON that BpsImageFileBytes cannot decode throws here, and the catch below then
                // takes the same cache lookup as the no-inline-bytes branch.
                val imageFileBytes = json.decodeFromJsonElement<BpsImageFileBytes>(element)
                if (imageFileBytes.byteArray == null) {
                    // no inline bytes: resolve the file and take its bytes from the cache
                    element.toLocalFile(json)?.let { file ->
                        ByteArrayCacheManager.getCachedByteArray(file.bytesKey)?.let {
                            file.byteArray = it
                            return file
                        }
                    }
                } else {
                    imageFileBytes.byteArray?.let {
                        // The new LocalFile holds only the bytes; other fields of the JSON are not
                        // copied into it.
                        return LocalFile(byteArray = it)
                    }
                }
            } catch (e: Exception) {
                element.toLocalFile(json)?.let { file ->
                    ByteArrayCacheManager.getCachedByteArray(file.bytesKey)?.let {
                        file.byteArray = it
                        return file
                    }
                }
            }
        }
        // Reached when the variable is absent, or when no cached bytes were found for the file.
        return null
    }

    /** The reply a resumed block reads under key (see BpsBlockData.get); null before the reply. */
    fun getBlockValue(key: String): JsonElement? = blockData?.get(key)

    /** The reply to the action whose params are T, as sent back in blockData; null before it. */
    fun <T> getData(): JsonElement? = blockData?.params

    /**
     * The block's funcName followed by text, id and value (a null part adds nothing), for log
     * lines such as "Name, widgetId=w1, a=".
     */
    fun getFuncIDStrings(text: String, id: String?, value: String? = null): String =
        StringBuilder().also { FuncStringAppender.appendFuncStrings(this, it, text, id.orEmpty(), value.orEmpty()) }.toString()

    /** The reply of the block's async action (its blockData's params); null before it arrives. */
    fun getBlockAsyncResult(): JsonElement? = blockData?.params

    /** The block as JSON text, the form some blocks show it in their log lines. */
    val blockJson: String
        get() = json.encodeToString(BffBPBlock.serializer(), bpBlock)

    /**
     * The variable's string form in this run's namespace; getVarInValue below makes the same call.
     */
    fun getVarInNamespaceValue(key: String) = getVarInNamespace(key)?.stringValue

    fun getVarInNamespaceArray(key: String) = getVarInNamespace(key)?.getArrayValue()

    fun getVarInNamespaceJson(key: String) = getVarInNamespace(key)?.getJsonValue()

    fun getVarInValue(key: String) = getVarInNamespaceValue(key)

    /**
     * Looks up the block's input definition only and reads no value from the namespace.
     */
    fun getVarIn(key: String): BffBlockVar? = getVarIn(key, bpBlock)

    fun getVarInNamespace(blockVar: BffBlockVar) = getVarInNamespace(blockVar, varNamespaceId)

    fun getVarInNamespace(key: String) = getVarInNamespace(key, bpBlock, varNamespaceId)

    fun getVarInStringArrayValue(key: String) =
        getVarInStringArrayValue(key, bpBlock, varNamespaceId)

    fun getVarInRelevantType(key: String): BffBlockVarType? = getVarInRelevantType(key, bpBlock)

    fun getVarInIntArrayValue(key: String): List<Long>? =
        getVarInIntArrayValue(key, bpBlock, varNamespaceId)

    /**
     * Integer values come back as Long and decimal values as Double, matching the Long and Double
     * setters below.
     */
    fun getVarInIntValue(key: String): Long? = getVarInIntValue(key, bpBlock, varNamespaceId)

    fun getVarInFloatArrayValue(key: String): List<Double>? =
        getVarInFloatArrayValue(key, bpBlock, varNamespaceId)

    fun getVarInFloatValue(key: String): Double? =
        getVarInFloatValue(key, bpBlock, varNamespaceId)

    fun getVarInGeoLineArrayValue(key: String): List<List<BpsGeoPoint>>? =
        getVarInGeoLineArrayValue(key, bpBlock, varNamespaceId)

    fun getVarInGeoPointArrayValue(key: String): List<BpsGeoPoint>? =
        getVarInGeoPointArrayValue(key, bpBlock, varNamespaceId)

    fun getVarInGeoPointValue(key: String): BpsGeoPoint? =
        getVarInGeoPointValue(key, bpBlock, varNamespaceId)

    fun getVarInJsonValue(key: String): JsonElement? =
        getVarInJsonValue(key, bpBlock, varNamespaceId)

    fun getVarInJsonArrayValue(key: String): List<JsonElement>? =
        getVarInJsonArrayValue(key, bpBlock, varNamespaceId)

    fun getVarInBoolArrayValue(key: String): List<Boolean>? =
        getVarInBoolArrayValue(key, bpBlock, varNamespaceId)

    fun getVarInBoolValue(key: String): Boolean? =
        getVarInBoolValue(key, bpBlock, varNamespaceId)

    /**
     * Each setter writes one output of the current block into varNamespaceId; the type in the name
     * picks the stored form.
     */
    fun setVarOutAnyValue(key: String, value: JsonElement) =
        setVarOutAnyValue(key, value, bpBlock, varNamespaceId)

    fun setVarOutStringArrayValue(key: String, value: List<String>) =
        setVarOutStringArrayValue(key, value, bpBlock, varNamespaceId)

    fun setVarOutIntArrayValue(key: String, value: List<Long>) =
        setVarOutIntArrayValue(key, value, bpBlock, varNamespaceId)

    fun setVarOutFloatArrayValue(key: String, value: List<Double>) =
        setVarOutFloatArrayValue(key, value, bpBlock, varNamespaceId)

    fun setVarOutGeoPointArrayValue(key: String, value: List<BpsGeoPoint>) =
        setVarOutGeoPointArrayValue(key, value, bpBlock, varNamespaceId)

    fun setVarOutJsonValue(key: String, value: JsonElement) =
        setVarOutJsonValue(key, value, bpBlock, varNamespaceId)

    fun setVarOutJsonArrayValue(key: String, value: List<JsonElement>) =
        setVarOutJsonArrayValue(key, value, bpBlock, varNamespaceId)

    fun setVarOutBoolArrayValue(key: String, value: List<Boolean>) =
        setVarOutBoolArrayValue(key, value, bpBlock, varNamespaceId)

    fun setVarOutBoolValue(key: String, value: Boolean) =
        setVarOutBoolValue(key, value, bpBlock, varNamespaceId)

    fun setVarOutFloatValue(key: String, value: Double) =
        setVarOutFloatValue(key, value, bpBlock, varNamespaceId)

    fun setVarOutIntValue(key: String, value: Long) =
        setVarOutIntValue(key, value, bpBlock, varNamespaceId)

    fun setVarOutGeoPointValue(key: String, value: BpsGeoPoint) =
        setVarOutGeoPointValue(key, value, bpBlock, varNamespaceId)

    fun setVarOutGeoLineArrayValue(key: String, value: List<List<BpsGeoPoint>>) =
        setVarOutGeoLineArrayValue(key, value, bpBlock, varNamespaceId)

    /**
     * The nullable overloads skip null, so an absent value writes nothing and leaves any earlier
     * output as it was.
     */
    fun setVarOutValue(key: String, value: String?) {
        value?.let { setVarOutValue(key, value, bpBlock, varNamespaceId) }
    }

    fun setVarOutValue(key: String, value: Boolean?) {
        value?.let { setVarOutBoolValue(key, value, bpBlock, varNamespaceId) }
    }

    /**
     * Int is widened to Long and stored as an int output.
     */
    fun setVarOutValue(key: String, value: Int?) {
        value?.let { setVarOutValue(key, value.toLong()) }
    }

    fun setVarOutValue(key: String, value: Long?) {
        value?.let { setVarOutIntValue(key, value, bpBlock, varNamespaceId) }
    }

    fun setVarOutValue(key: String, value: Double?) {
        value?.let { setVarOutFloatValue(key, value, bpBlock, varNamespaceId) }
    }

    /**
     * Float is widened to Double and stored as a float output.
     */
    fun setVarOutValue(key: String, value: Float?) {
        value?.let { setVarOutValue(key, value.toDouble()) }
    }

    /**
     * The form that names the value's type (setVarOutValue<String>(...)): the value is set through
     * the overload for that type.
     */
    fun <T> setVarOutValue(key: String, value: T) {
        // Dispatches by runtime type, checked in order; null or any type not listed writes
        // nothing. A Byte goes to the Byte overload, which stores it as text.
        when (value) {
            is String -> setVarOutValue(key, value as String?)
            is Byte -> setVarOutValue(key, value as Byte)
            is Int -> setVarOutValue(key, value as Int?)
            is Long -> setVarOutValue(key, value as Long?)
            is Double -> setVarOutValue(key, value as Double?)
            is Float -> setVarOutValue(key, value as Float?)
            is Boolean -> setVarOutValue(key, value as Boolean?)
            is JsonElement -> setVarOutValue(key, value as JsonElement?)
        }
    }

    fun setVarOutValue(key: String, value: BpsGeoPoint) =
        setVarOutGeoPointValue(key, value, bpBlock, varNamespaceId)

    fun setVarOutValue(key: String, value: JsonElement?) {
        // Only a Kotlin null is skipped; JsonNull is a non-null element and is written.
        value?.let { setVarOutJsonValue(key, it, bpBlock, varNamespaceId) }
    }

    fun setVarOutValue(key: String, value: BpsNamespace) = setVarOutValue(key, value, bpBlock, varNamespaceId)

    /**
     * A Byte is written through the string setter, so 7 is stored as "7".
     */
    fun setVarOutValue(key: String, value: Byte) = setVarOutValue(key, value.toString(), bpBlock, varNamespaceId)

    /**
     * Stores the bytes under a file named with the current time, then the callback writes the
     * stored file's bytesKey as a string. This is the kind of key getVarInByteArrayValue first
     * tries against the cache. If CoreApplication.INSTANCE is null, nothing is written.
     */
    suspend fun setVarOutValue(key: String, value: ByteArray) {
        CoreApplication.INSTANCE?.storeByteArray(
            LocalFile(
                _name = "System_${System.currentTimeMillis()}",
                _path = "appmaster"
            ), value
        ) {
            setVarOutValue(key, it.bytesKey)
        }
    }

    /**
     * Stores the bytes for the given file, then writes what the callback returns as a JSON output,
     * which getVarInFileValue later reads back as a file record.
     */
    suspend fun setVarOutValue(key: String, value: LocalFile, bytes: ByteArray) {
        CoreApplication.INSTANCE?.storeByteArray(value, bytes) {
            setVarOutValue(key, json.encodeToJsonElement(it))
        }
    }

    /**
     * 设置结果与错误信息
     * @param success 结果
     * @param error 错误信息
     *
     */
    fun setResult(success: Boolean, error: String? = null) {
        // Success is written first; the error follows only when it is not null.
        setVarOutValue("success", success)
        /**
         * 设置错误信息
         */
        setError(error)

    }

    /**
     * 设置错误信息
     * @param error 错误信息，只有内容不为空才设置
     */
    fun setError(error: String? = null) {
        // Only null is skipped; an empty string is still written as "error".
        error?.let {
            setVarOutValue("error", it)
        }
    }

    /**
     * conType and the current block and bp are passed through unchanged; the default is 1.
     */
    fun nextBlock(conType: Int = 1): BffBPBlock? =
        nextBlock(bpBlock, bp, conType)

    /**
     * Forwards the content and the error handler together with the current block.
     */
    suspend fun tryExecute(
        error: suspend (String) -> Unit = {},
        content: suspend () -> Unit
    ) {
        tryExecute(bpBlock, error, content)
    }

    /**
     * The JVM name keeps this member apart from the extension below, which compiles to the same
     * signature taking a V4BaseWidget.
     */
    @JvmName("updateV4CommonFieldsOf")
    fun updateV4CommonFields(widget: V4BaseWidget) = widget.updateV4CommonFields()

    /**
     * All eight styling inputs are decoded before any setter runs, so a value that fails to decode
     * throws before the widget is changed. After that, only the values present are applied.
     */
    fun V4BaseWidget.updateV4CommonFields() {
        val margin = getVarInJsonValue("margin", bpBlock, varNamespaceId)?.let {
            json.decodeFromJsonElement<BpsMarginPadding>(it)
        }
        val padding = getVarInJsonValue("padding", bpBlock, varNamespaceId)?.let {
            json.decodeFromJsonElement<BpsMarginPadding>(it)
        }
        val border = getVarInJsonValue("border", bpBlock, varNamespaceId)?.let {
            json.decodeFromJsonElement<V4Border>(it)
        }
        val font = getVarInJsonValue("font", bpBlock, varNamespaceId)?.let {
            json.decodeFromJsonElement<V4Font>(it)
        }
        val radius = getVarInJsonValue("radius", bpBlock, varNamespaceId)?.let {
            json.decodeFromJsonElement<BpsRadiusV4>(it)
        }
        val size = getVarInJsonValue("size", bpBlock, varNamespaceId)?.let {
            json.decodeFromJsonElement<BpsSizeV4>(it)
        }
        // shadow is the only array input here; each element becomes one V4Shadow.
        val shadows = getVarInJsonArrayValue("shadow", bpBlock, varNamespaceId)?.map {
            json.decodeFromJsonElement<V4Shadow>(it)
        }
        val backgrounds = getVarInJsonValue("background", bpBlock, varNamespaceId)?.let {
            json.decodeFromJsonElement<BpsBackgroundV4>(it)
        }
        // Width and height are set separately, so a size that gives only one of them leaves the
        // other as it was.
        size?.toWidth()?.let {
            setWidth(it)
        }
        size?.toHeight()?.let {
            setHeight(it)
        }
        margin?.toList()?.let {
            setMargin(it)
        }
        padding?.toList()?.let {
            setPadding(it)
        }
        border?.let {
            setBorder(it)
        }
        radius?.toV4Radius()?.let {
            setRadius(it)
        }
        font?.let {
            setFont(it)
        }
        shadows?.let {
            setShadow(it)
        }
        // The same background input is applied twice: once as a V4 background and, when it has a
        // baseColor, again as the background color.
        backgrounds?.toV4Background()?.let {
            setBackground(it)
        }
        backgrounds?.baseColor?.let {
            setBackgroundColor(it)
        }
    }
}
