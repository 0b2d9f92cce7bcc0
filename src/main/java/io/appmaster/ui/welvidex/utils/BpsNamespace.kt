/*
 * Holds one typed, nullable value per variant (text, whole number, floating number, boolean, JSON,
 * geo point, and lists of these) and gives arithmetic and conversion helpers that pick their
 * behaviour with runtime type checks on the receiver. The arithmetic methods also take a
 * BffValueType code. TIMESPAN and DECIMAL work on numeric text held in NString, and any other code
 * works on NInt or NFloat and casts the other operand to that same variant. All conversions go
 * through the shared `json` instance: stringValue yields text, and getJsonValue and getArrayValue
 * yield JsonElement forms.
 */
package io.appmaster.ui.welvidex.utils

import io.appmaster.sdk.entity.BffValueType
import io.appmaster.sdk.entity.bps.BffBlockType
import io.appmaster.sdk.entity.bps.companents.BpsGeoPoint
import io.appmaster.ui.welvidex.blocks.json
import java.math.BigDecimal
import java.math.MathContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.encodeToJsonElement

@Serializable
sealed class BpsNamespace {

    /**
     * Defaults to the wall-clock milliseconds at construction. As a serializable property with an
     * initializer, a decoded payload can overwrite it.
     */
    val timestamp: Long = System.currentTimeMillis()

    /**
     * Mutable and shared by every variant. It is encoded under the key "block_type".
     */
    @SerialName("block_type")
    var blockType: BffBlockType = BffBlockType.DEFAULT

    /**
     * Returns null whenever no branch yields a result: a wrong variant, a null or zero divisor, or
     * text that does not parse. For example, TIMESPAN "7" / "2" gives 3.5, which is truncated to
     * "3".
     */
    fun div(valueType: Int, other: BpsNamespace): BpsNamespace?{
        when (valueType) {
            BffValueType.TIMESPAN -> {
                if (this is NString && this.value != null) {
                    val i = this.value!!.toDoubleOrNull()
                    if (i != null) {
                        other.stringValue?.let { o_string_value ->
                            val o_value = o_string_value.toDoubleOrNull()
                            if (o_value != null && o_value != 0.0) {
                                // toLong truncates toward zero, so "-7" / "2" gives "-3".
                                return NString((i / o_value).toLong().toString())
                            }
                        }
                    }
                }
            }
            // Unlike TIMESPAN, non-numeric text here makes the BigDecimal constructor throw
            // NumberFormatException rather than return null.
            BffValueType.DECIMAL -> {
                if (this is NString) {
                    value?.let {
                        val a_bd = BigDecimal(it)
                        // A null other value counts as zero, which sends the result to "0.0".
                        val o_value = other.stringValue ?: "0.0"
                        val b_bd = BigDecimal(o_value)
                        // compareTo ignores the scale, so "0" counts as zero too
                        val new_value = if (a_bd.compareTo(BigDecimal("0.0")) != 0 && b_bd.compareTo(BigDecimal("0.0")) != 0)
                            // The division runs at DECIMAL128 precision (34 digits) and is then
                            // narrowed to Double. So "1" / "3" gives "0.3333333333333333", and a
                            // zero on either side gives "0.0" rather than null.
                            a_bd.divide(b_bd, MathContext.DECIMAL128).toDouble() else 0.0
                        return NString(new_value.toString())
                    }
                }
            }
            else -> {
                // For any other value type the cast throws ClassCastException if other is not the
                // same variant. For example, NInt / NFloat fails here.
                if (this is NInt && this.value != null) {
                    val o = other as NInt
                    val o_value = o.value
                    if (o_value != null && o_value != 0L) {
                        // Long division truncates, so 7 / 2 gives NInt(3).
                        return NInt(this.value!!.div(o_value))
                    }
                }
                if (this is NFloat && this.value != null) {
                    val o = other as NFloat
                    val o_value = o.value
                    if (o_value != null && o_value != 0.0) {
                        return NFloat(this.value!!.div(o_value))
                    }
                }
            }
        }

        return null
    }
    /**
     * Encodes each element separately, so every variant's result is a flat JSON list. An
     * NGeoLineArray yields one JSON array per line. Non-list variants and null lists give null.
     */
    fun getArrayValue(): List<JsonElement>? {
        if (this is NStringArray) {
            return value?.map { value -> json.encodeToJsonElement(value) }
        }
        if (this is NIntArray) {
            return value?.map { value -> json.encodeToJsonElement(value) }
        }
        if (this is NFloatArray) {
            return value?.map { value -> json.encodeToJsonElement(value) }
        }
        if (this is NBoolArray) {
            return value?.map { value -> json.encodeToJsonElement(value) }
        }
        if (this is NJsonArray) {
            // This list already holds JsonElements, so it is returned as is, with no copy.
            return value
        }

        if (this is NGeoPointArray) {
            return value?.map { value -> json.encodeToJsonElement(value) }
        }
        if (this is NGeoLineArray) {
            return value?.map { value -> json.encodeToJsonElement(value) }
        }

        return null
    }

    /**
     * A variant whose value is null encodes to JsonNull, not to Kotlin null. Of the variants
     * declared below, only NNull falls through every check to the null return.
     */
    fun getJsonValue(): JsonElement? {

        if (this is NString) {
            return json.encodeToJsonElement(value)
        }
        if (this is NInt) {
            return json.encodeToJsonElement(value)
        }
        if (this is NFloat) {
            return json.encodeToJsonElement(value)
        }
        if (this is NBool) {
            return json.encodeToJsonElement(value)
        }
        if (this is NJson) {
            return json.encodeToJsonElement(value)
        }

        if (this is NGeoPoint) {
            return json.encodeToJsonElement(value)
        }

        if (this is NStringArray) {
            return json.encodeToJsonElement(value)
        }
        if (this is NIntArray) {
            return json.encodeToJsonElement(value)
        }
        if (this is NFloatArray) {
            return json.encodeToJsonElement(value)
        }
        if (this is NBoolArray) {
            return json.encodeToJsonElement(value)
        }
        if (this is NJsonArray) {
            return json.encodeToJsonElement(value)
        }

        if (this is NGeoPointArray) {
            return json.encodeToJsonElement(value)
        }
        if (this is NGeoLineArray) {
            return json.encodeToJsonElement(value)
        }

        return null
    }

    /**
     * Unlike div, this returns the receiver itself when no branch applies, and a missing or
     * unparseable number counts as 0.0 in TIMESPAN and DECIMAL.
     */
    fun multiply(valueType: Int, other: BpsNamespace): BpsNamespace? {
        when (valueType) {
            BffValueType.TIMESPAN -> {
                if (this is NString) {
                    val o_value = other.stringValue?.toDoubleOrNull() ?: 0.0

                    var new_value = this.stringValue?.toDoubleOrNull() ?: 0.0
                    new_value *= o_value.toDouble()
                    // For example, "1500" * "1.5" gives 2250.0, which becomes "2250". Any fraction
                    // is dropped by toLong.
                    return NString(new_value.toLong().toString())
                }
            }
            BffValueType.DECIMAL -> {
                if (this is NString) {
                    val a_bd = this.stringValue?.toBigDecimalOrNull() ?: BigDecimal("0.0")
                    val b_bd = other.stringValue?.toBigDecimalOrNull() ?: BigDecimal("0.0")
                    // The BigDecimal string keeps its scale, so "1.5" * "2" gives "3.0".
                    val new_value = a_bd.multiply(b_bd, MathContext.DECIMAL128).toString()
                    return NString(new_value)
                }
            }
            else -> {
                // Long multiplication wraps on overflow without an error. If other is NInt with a
                // null value, the receiver comes back unchanged.
                if (this is NInt && this.value != null) {
                    (other as NInt).value?.let { o_value ->

                        return NInt(this.value!!.times(o_value))
                    }
                }
                if (this is NFloat && this.value != null) {
                    (other as NFloat).value?.let { o_value ->

                        return NFloat(this.value!!.times(o_value))
                    }
                }

            }
        }

        // This is the same instance, not a copy, so setting value on the result also changes the
        // receiver.
        return this
    }

    /**
     * Unlike sum and multiply, the NInt and NFloat branches count a null value on either side as
     * zero. So NInt(null) - NInt(5) gives NInt(-5).
     */
    fun sub(valueType: Int, other: BpsNamespace): BpsNamespace {
        when (valueType) {
            BffValueType.TIMESPAN -> {
                if (this is NString) {
                    val o_value = other.stringValue?.toDoubleOrNull() ?: 0.0

                    var new_value = this.stringValue?.toDoubleOrNull() ?: 0.0
                    new_value -= o_value.toDouble()
                    // For example, "10" - "2.5" gives 7.5, which truncates to "7".
                    return NString(new_value.toLong().toString())
                }
            }
            BffValueType.DECIMAL -> {
                if (this is NString) {
                    val a_bd = this.stringValue?.toBigDecimalOrNull() ?: BigDecimal("0.0")
                    val b_bd = other.stringValue?.toBigDecimalOrNull() ?: BigDecimal("0.0")
                    val new_value = a_bd.subtract(b_bd, MathContext.DECIMAL128).toString()
                    return NString(new_value)
                }
            }
            else -> {
                if (this is NInt) {
                    val new_value = (this.value ?: 0L) - ((other as NInt).value ?: 0L)
                    return NInt(new_value)
                }
                if (this is NFloat) {
                    val new_value = (this.value ?: 0.0) - ((other as NFloat).value ?: 0.0)
                    return NFloat(new_value)
                }

            }
        }

        return this
    }

    /**
     * The NInt and NFloat branches build a new value only when both sides are non-null. Otherwise
     * the receiver itself is returned.
     */
    fun sum(valueType: Int, other: BpsNamespace): BpsNamespace {
        when (valueType) {
            BffValueType.TIMESPAN -> {
                if (this is NString) {
                    val o_value = other.stringValue?.toDoubleOrNull() ?: 0.0

                    var new_value = this.stringValue?.toDoubleOrNull() ?: 0.0
                    new_value += o_value.toDouble()
                    // For example, "1000" + "250.9" gives 1250.9, which becomes "1250".
                    return NString(new_value.toLong().toString())
                }
            }
            BffValueType.DECIMAL -> {
                if (this is NString) {
                    val a_bd = this.stringValue?.toBigDecimalOrNull() ?: BigDecimal("0.0")
                    val b_bd = other.stringValue?.toBigDecimalOrNull() ?: BigDecimal("0.0")
                    val new_value = a_bd.add(b_bd, MathContext.DECIMAL128).toString()
                    return NString(new_value)
                }
            }
            else -> {
                if (this is NInt) {
                    (other as NInt).value?.let { o_value ->
                        this.value?.let { value ->

                            return NInt(value.plus(o_value))
                        }
                    }
                }
                if (this is NFloat) {
                    (other as NFloat).value?.let { o_value ->
                        this.value?.let { value ->

                            return NFloat(value.plus(o_value))
                        }
                    }
                }

            }
        }

        return this
    }

    /**
     * Has the same result as the stringValue getter.
     */
    fun toStr(): String? {
        return stringValue
    }

    /**
     * Numbers use Kotlin toString, so NFloat(2.0) gives "2.0", which the TIMESPAN and DECIMAL
     * parsers above accept again. Structured variants become JSON text through the shared json
     * instance.
     */
    val stringValue: String?
        get() {
            if (this is NString) {
                // This branch returns even when value is null, so a null NString ends here with
                // null.
                return value
            }
            if (this is NInt && value != null) {
                return value.toString()
            }
            if (this is NFloat && value != null) {
                return value.toString()
            }
            if (this is NBool && value != null) {
                return value.toString()
            }
            if (this is NJson && value != null) {
                return json.encodeToString(value)
            }

            if (this is NGeoPoint && value != null) {
                return json.encodeToString(value)
            }

            if (this is NStringArray && value != null) {
                return json.encodeToString(value)
            }
            if (this is NIntArray && value != null) {
                return json.encodeToString(value)
            }
            if (this is NFloatArray && value != null) {
                return json.encodeToString(value)
            }
            if (this is NBoolArray && value != null) {
                return json.encodeToString(value)
            }
            if (this is NJsonArray && value != null) {
                return json.encodeToString(value)
            }

            if (this is NGeoPointArray && value != null) {
                return json.encodeToString(value)
            }
            if (this is NGeoLineArray && value != null) {
                return json.encodeToString(value)
            }

            // Reached by NNull and by any variant whose value is null.
            return null
        }

    /**
     * This is just the negation, so NNull always counts as not having a value.
     */
    fun isValueNotNull(): Boolean {
        return !isValueNull()
    }

    /**
     * Each listed variant reports whether its own value is null.
     */
    fun isValueNull(): Boolean {

        if (this is NString) {
            return value == null
        }
        if (this is NInt) {
            return value == null
        }
        if (this is NFloat) {
            return value == null
        }
        if (this is NBool) {
            return value == null
        }
        if (this is NJson) {
            return value == null
        }

        if (this is NGeoPoint) {
            return value == null
        }

        if (this is NStringArray) {
            return value == null
        }
        if (this is NIntArray ) {
            return value == null
        }
        if (this is NFloatArray ) {
            return value == null
        }
        if (this is NBoolArray ) {
            return value == null
        }
        if (this is NJsonArray) {
            return value == null
        }

        if (this is NGeoPointArray ) {
            return value == null
        }
        if (this is NGeoLineArray ) {
            return value == null
        }

        // NNull lands here and counts as null even when its value field is set.
        return true
    }

    /**
     * Although it has a value field, stringValue, getJsonValue and isValueNull all treat this
     * variant as having no value.
     */
    @Serializable
    data class NNull(var value: String? = null) : BpsNamespace()

    /**
     * Data classes compare by value. Each value is a var, so any holder of an instance can change
     * it.
     */
    @Serializable
    data class NString(var value: String? = null) : BpsNamespace()

    /**
     * The variant that all non-TIMESPAN, non-DECIMAL integer arithmetic above requires on both
     * sides.
     */
    @Serializable
    data class NInt(var value: Long? = null) : BpsNamespace()

    @Serializable
    data class NFloat(var value: Double? = null) : BpsNamespace()

    @Serializable
    data class NBool(var value: Boolean? = null) : BpsNamespace()

    @Serializable
    data class NJson(var value: JsonElement? = null) : BpsNamespace()

    @Serializable
    data class NGeoPoint(var value: BpsGeoPoint? = null) : BpsNamespace()

    @Serializable
    data class NStringArray(var value: List<String>? = null) : BpsNamespace()

    @Serializable
    data class NIntArray(var value: List<Long>? = null) : BpsNamespace()

    @Serializable
    data class NFloatArray(var value: List<Double>? = null) : BpsNamespace()

    @Serializable
    data class NBoolArray(var value: List<Boolean>? = null) : BpsNamespace()

    @Serializable
    data class NJsonArray(var value: List<JsonElement>? = null) : BpsNamespace()

    @Serializable
    data class NGeoPointArray(var value: List<BpsGeoPoint>? = null) : BpsNamespace()

    /**
     * Holds a list of lines, where each line is a list of points.
     */
    @Serializable
    data class NGeoLineArray(var value: List<List<BpsGeoPoint>>? = null) : BpsNamespace()

}
