/*
 * Implements the type-conversion blocks of a block program. Each suspend extension on BffBPData
 * reads named input variables of the current block, then converts them or passes them through,
 * writes named output variables, and returns the following block from nextBlock on data.bp. The
 * work runs inside bpBlock.tryExecute. A return@tryExecute leaves only that lambda, so a missing
 * input skips the outputs but the function still returns the next block. Some blocks throw
 * IllegalArgumentException for a missing input instead of skipping. The dateTimeFormat table maps
 * numeric format keys to the patterns used by BlockToDate and BlockToDateTime.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.BffValueType
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.util.toHexString
import io.appmaster.sdk.util.isValidEmail
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.ui.app.formatTo
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.toDate
import io.appmaster.ui.app.utcToLocal
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.BpsNamespace
import io.appmaster.ui.welvidex.utils.getVarInRelevantType
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication.Companion.isShowLogcat
import io.appmaster.ui.util.ble.toInt
import okhttp3.internal.toHexString
import java.util.TimeZone

/**
 * Keys are the strings "1" to "16", matched against the "format" input of BlockToDate and
 * BlockToDateTime. Keys 1–8 include time with milliseconds and 9–16 are date only. Each group
 * varies field order and separator. An unknown key is not an error: the caller falls back to its
 * own default pattern.
 */
val dateTimeFormat: HashMap<String, String> = hashMapOf(
    "1" to "yyyy-MM-dd HH:mm:ss.SSS",
    "2" to "yyyy-dd-MM HH:mm:ss.SSS",
    "3" to "dd-MM-yyyy HH:mm:ss.SSS",
    "4" to "MM-dd-yyyy HH:mm:ss.SSS",
    "5" to "yyyy.MM.dd HH:mm:ss.SSS",
    "6" to "yyyy.dd.MM HH:mm:ss.SSS",
    "7" to "dd.MM.yyyy HH:mm:ss.SSS",
    "8" to "MM.dd.yyyy HH:mm:ss.SSS",
    "9" to "yyyy-MM-dd",
    "10" to "yyyy-dd-MM",
    "11" to "dd-MM-yyyy",
    "12" to "MM-dd-yyyy",
    "13" to "yyyy.MM.dd",
    "14" to "yyyy.dd.MM",
    "15" to "dd.MM.yyyy",
    "16" to "MM.dd.yyyy"
)

/**
 * Reads the "char" input and writes the byte value of its first code point to "byte".
 */
suspend fun BffBPData.BlockCharToByte(): BffBPBlock? {
    val data = this
    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        val a = data.getVarInValue("char")

        // An empty or whitespace-only input fails here before codePointAt(0) is reached. An empty
        // string would have nothing to read at index 0.
        if (a.isNullOrBlank()) throw IllegalArgumentException("Char is missing")

        // Convert the first character's code point to a byte
        val res = a.codePointAt(0).toByte()

        // toByte keeps only the low 8 bits of the code point, so 'A' (65) gives 65 and 'é' (233)
        // gives -23. Only the first character counts, so "AB" also gives 65.
        data.setVarOutValue<Byte>("byte", res)

        if (isShowLogcat())
            data.bpBlock.logcat(
                "LOGS", "Block: ${data.bpBlock.funcName}, value=$a, result=${res}"
            )
    }

    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Writes the first character's UTF-16 code as lowercase hex to "HEX". The code is padded to at
 * least two digits.
 */
suspend fun BffBPData.BlockCharToHex(): BffBPBlock? {
    val data = this
    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        val a = data.getVarInValue("char")

        if (a.isNullOrBlank()) throw IllegalArgumentException("Char is missing")

        // padStart only widens short results: '\n' (10) gives "0a", 'A' (65) gives "41", and 'Ā'
        // (256) gives "100".
        val res = a[0].code.toString(16).padStart(2, '0')

        data.setVarOutValue<String>("HEX", res)

        if (isShowLogcat())
            data.bpBlock.logcat(
                "LOGS", "Block: ${data.bpBlock.funcName}, value=$a, result=${res}"
            )
    }

    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Reformats a date, time or date-time input "a" with the pattern in "b" and writes the text to
 * "c".
 */
suspend fun BffBPData.BlockDateTimeToString(): BffBPBlock? {
    val data = this
    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        // Get the variable type for 'a'
        val aVarType = getVarInRelevantType("a", data.bpBlock)
            ?: return@tryExecute // Skip execution if 'a' type is not found

        // Get the value of 'a'
        val a = data.getVarInValue("a") ?: return@tryExecute // Skip execution if 'a' is missing

        // Optional: Get the format (b) if provided
        val b = data.getVarInValue("b")

        // Parse the date based on type
        val parsedDate = try {
            // The declared type of "a" picks the parse pattern. DATE_TIME uses the default pattern
            // of toDate. Any other type yields null, which leads to the fallback below.
            when (aVarType.valueType) {
                BffValueType.DATE -> a.toDate("yyyy-MM-dd")
                BffValueType.TIME -> a.toDate("HH:mm:ss.SSS")
                BffValueType.DATE_TIME -> a.toDate()
                else -> null // Unsupported type
            }
        } catch (e: Exception) {
            // A parse failure does not abort the block. It becomes null, and the raw input is
            // written unchanged.
            null // Handle parsing errors gracefully
        }

        // Format the date if 'b' is provided
        val finalResult = if (parsedDate != null && b != null) {
            // The pattern in "b" is applied directly. It is not looked up in dateTimeFormat.
            parsedDate.formatTo(b)
        } else {
            // This covers both a missing format and an unparseable or unsupported input, so "c"
            // always receives a value once "a" and its type exist.
            a // Return the original value if formatting isn't possible
        }

        // Log the operation if logging is enabled
        if (isShowLogcat()) data.bpBlock.logcat(
            "LOGS", "Block: ${data.bpBlock.funcName} a=$a, format=$b, result=$finalResult"
        )

        // Set the result in the output variable 'c'
        data.setVarOutValue<String>("c", finalResult)
    }

    // Proceed to the next block
    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Writes the "int" input to "byte" after narrowing it to one byte.
 */
suspend fun BffBPData.BlockIntToByte(): BffBPBlock? {
    val data = this
    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        val a = data.getVarInIntValue("int") ?: throw IllegalArgumentException("Int is missing")

        // Narrowing keeps the low 8 bits: 255 gives -1 and 300 gives 44. The log prints the signed
        // result.
        val res = a.toInt().toByte()

        data.setVarOutValue<Byte>("byte", res)

        if (isShowLogcat()) data.bpBlock.logcat(
            "LOGS",
            "Block: ${data.bpBlock.funcName}, value=${a}, result=${res.toInt()}"
        )
    }

    return data.bpBlock.nextBlock(data.bp)
}


/**
 * Writes the hex text of the "int" input to "HEX", using the toHexString extension on the input.
 */
suspend fun BffBPData.BlockIntToHex(): BffBPBlock? {
    val data = this

    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        val a = data.getVarInIntValue("int") ?: throw IllegalArgumentException("Int is missing")

        val res = a.toHexString()

        data.setVarOutValue<String>("HEX", res)

        if (isShowLogcat())
            data.bpBlock.logcat(
                "LOGS", "Block: ${data.bpBlock.funcName}, value=$a, result=${res}"
            )
    }

    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Turns the integer array "int" into a string, one character per element, and writes it to
 * "string".
 */
suspend fun BffBPData.BlockIntToUnicode(): BffBPBlock? {
    val data = this
    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        // Get the input array value
        val a = data.getVarInIntArrayValue("int") ?: throw IllegalArgumentException("Value is missing")

        // Convert each integer to its Unicode character and join them into a string
        val res = a.joinToString(separator = "") { it.toInt().toChar().toString() }

        // Set the result in the output variable
        data.setVarOutValue<String>("string", res)

        // Log the operation if logging is enabled
        if (isShowLogcat()) {
            // Each element is narrowed to Int and then to Char, which keeps the low 16 bits, so
            // [72, 105] gives "Hi". An empty array gives "".
            data.bpBlock.logcat(
                "LOGS",
                "Block: ${data.bpBlock.funcName}, value=$a, result=$res"
            )
        }
    }

    // Move to the next block
    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Writes the base-16 form of the "int" input to "string".
 */
suspend fun BffBPData.BlockIntegerDecToHex(): BffBPBlock? {
    val data = this
    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        // Retrieve the input value
        val a = data.getVarInIntValue("int") ?: throw IllegalArgumentException("Value is missing")

        // Convert the integer to its hexadecimal representation
        val hexValue = a.toString(16)

        // Set the result in the output variable
        data.setVarOutValue<String>("string", hexValue)

        // Log the operation if logging is enabled
        if (isShowLogcat()) {
            // toString(16) gives lowercase digits with no prefix or padding: 255 gives "ff", 10
            // gives "a", and a negative value keeps its sign, as in -255 giving "-ff".
            data.bpBlock.logcat(
                "LOGS",
                "Block: ${data.bpBlock.funcName}, value=$a, result=$hexValue"
            )
        }
    }

    // Move to the next block
    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Parses the "string" input as base 16 and writes the result to "int".
 */
suspend fun BffBPData.BlockIntegerHexToDec(): BffBPBlock? {
    val data = this

    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        val a = data.getVarInValue("string") ?: throw IllegalArgumentException("String is missing")

        // "ff" gives 255 and "1A" gives 26. A leading sign is accepted. A "0x" prefix, non-hex
        // characters or values beyond the Int range throw NumberFormatException.
        val res = a.toInt(16)

        data.setVarOutValue<Int>("int", res)

        if (isShowLogcat()) data.bpBlock.logcat(
            "LOGS", "Block: ${data.bpBlock.funcName}, value=$a, result=${res}"
        )
    }

    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Copies "str" unchanged to "geopoint". The text is not parsed or checked as coordinates.
 */
suspend fun BffBPData.BlockStringToGeopoint(): BffBPBlock? {
    val data = this

    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        val a = data.getVarInValue("str") ?: return@tryExecute  // Skip if 'str' is missing

        // Optionally log the operation if logging is enabled
        if (isShowLogcat()) data.bpBlock.logcat(
            "LOGS", "Block: ${data.bpBlock.funcName}, geopoint=$a"
        )

        // Set the output variable without any transformation
        data.setVarOutValue<String>("geopoint", a)
    }

    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Wraps the single input "item" in a one-element list and writes it to the array output "array".
 * The array setter is chosen by the input's declared type.
 */
suspend fun BffBPData.BlockToArray(): BffBPBlock? {
    val data = this
    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        // Retrieve the input variable
        val a = data.getVarIn("item") ?: return@tryExecute // Skip execution if 'item' is missing

        // Retrieve the corresponding namespace value if it exists
        val v = data.getVarInNamespace(a) ?: return@tryExecute // Skip execution if namespace value is missing

        // The declared value type decides which namespace class "v" is cast to. If the stored
        // entry is a different class, the "as" cast throws ClassCastException.
        when (a.valueType) {
            BffValueType.INTEGER -> {
                val value = (v as BpsNamespace.NInt).value
                if (value != null) {
                    // Integers are widened to Long, so an item of 7 gives [7].
                    val res = listOf(value.toLong())
                    if (isShowLogcat()) {
                        data.bpBlock.logcat(
                            "LOGS",
                            "Block: ${data.bpBlock.funcName}, result=${res}"
                        )
                    }
                    // When the namespace value is null, no branch writes "array", so the output
                    // stays as it was.
                    data.setVarOutIntArrayValue("array", res)
                }
            }
            BffValueType.MODEL -> {
                val value = (v as BpsNamespace.NJson).value
                if (value != null) {
                    val res = listOf(value)
                    if (isShowLogcat()) {
                        data.bpBlock.logcat(
                            "LOGS",
                            "Block: ${data.bpBlock.funcName}, result=${res}"
                        )
                    }
                    data.setVarOutJsonArrayValue("array", res)
                }
            }
            BffValueType.FLOAT -> {
                val value = (v as BpsNamespace.NFloat).value
                if (value != null) {
                    // Floats are widened to Double before wrapping.
                    val res = listOf(value.toDouble())
                    if (isShowLogcat()) {
                        data.bpBlock.logcat(
                            "LOGS",
                            "Block: ${data.bpBlock.funcName}, result=${res}"
                        )
                    }
                    data.setVarOutFloatArrayValue("array", res)
                }
            }
            BffValueType.BOOL -> {
                val value = (v as BpsNamespace.NBool).value
                if (value != null) {
                    val res = listOf(value)
                    if (isShowLogcat()) {
                        data.bpBlock.logcat(
                            "LOGS",
                            "Block: ${data.bpBlock.funcName}, result=${res}"
                        )
                    }
                    data.setVarOutBoolArrayValue("array", res)
                }
            }
            else -> {
                // Every type not matched above, including strings, is treated as a string entry.
                val value = (v as BpsNamespace.NString).value
                if (value != null) {
                    val res = listOf(value)
                    if (isShowLogcat()) {
                        data.bpBlock.logcat(
                            "LOGS",
                            "Block: ${data.bpBlock.funcName}, result=${res}"
                        )
                    }
                    data.setVarOutStringArrayValue("array", res)
                }
            }
        }
    }

    // Return the next block
    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Converts the "value" input to a byte array and writes it to "s". The conversion depends on the
 * declared type and, for arrays, on the element type.
 */
suspend fun BffBPData.BlockToBytes(): BffBPBlock? {
    val data = this
    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        // Get the type of the variable 'value'
        val valueVarType = getVarInRelevantType("value", data.bpBlock)

        // This stays null when the type is unknown or the input is missing. In that case "s" is
        // not written.
        var result: ByteArray? = null // Placeholder for the converted value

        if (valueVarType != null) {
            // Handle different value types
            when (valueVarType.valueType) {
                BffValueType.ARRAY -> { // Array handling
                    when (valueVarType.arrayValueType) {
                        BffValueType.INTEGER -> { // Integer array
                            val intArray = data.getVarInIntArrayValue("value")
                            if (intArray != null) {
                                // Each integer keeps only its low 8 bits: [1, 255, 300] gives 01
                                // ff 2c.
                                result = intArray.map { it.toInt().toByte() }.toByteArray() // No padding
                            }
                        }
                        BffValueType.BOOL -> { // Boolean array
                            val boolArray = data.getVarInBoolArrayValue("value")
                            if (boolArray != null) {
                                // Each boolean becomes one byte, 1 or 0.
                                result = boolArray.map { if (it) 1.toByte() else 0.toByte() }.toByteArray()
                            }
                        }
                        BffValueType.FLOAT -> { // Float array
                            val floatArray = data.getVarInFloatArrayValue("value")
                            if (floatArray != null) {
                                // Floats are truncated toward zero before narrowing, so 3.9 gives
                                // 3 and -1.5 gives -1.
                                result = floatArray.map { it.toInt().toByte() }.toByteArray()
                            }
                        }
                        else -> { // String array (default fallback for most types)
                            val stringArray = data.getVarInStringArrayValue("value")
                            if (stringArray != null) {
                                // The UTF-8 bytes of all strings are joined with no separator:
                                // ["ab", "c"] gives 61 62 63. The original element boundaries
                                // cannot be recovered.
                                result = stringArray.flatMap { it.toByteArray(Charsets.UTF_8).toList() }.toByteArray()
                            }
                        }
                    }
                }
                BffValueType.INTEGER -> { // Integer
                    val intValue = data.getVarInIntValue("value")
                    if (intValue != null) {
                        // A single integer becomes exactly one byte, so values above 255 lose
                        // their high bits: 256 gives 00.
                        result = byteArrayOf(intValue.toInt().toByte()) // Single byte
                    }
                }
                BffValueType.FLOAT -> { // Float
                    val floatValue = data.getVarInFloatValue("value")
                    if (floatValue != null) {
                        result = byteArrayOf(floatValue.toInt().toByte()) // Convert to byte
                    }
                }
                BffValueType.BOOL -> { // Boolean
                    val boolValue = data.getVarInBoolValue("value")
                    if (boolValue != null) {
                        result = byteArrayOf(if (boolValue) 1.toByte() else 0.toByte()) // 1 for true, 0 for false
                    }
                }
                else -> { // String or other types (fallback)
                    val stringValue = data.getVarInValue("value")
                    if (stringValue != null) {
                        // Multi-byte characters give several bytes: "é" gives c3 a9.
                        result = stringValue.toByteArray(Charsets.UTF_8) // Convert to UTF-8 bytes
                    }
                }
            }
        }

        // Set the output if conversion was successful
        if (result != null) {
            data.setVarOutValue("s", result)

            if (isShowLogcat()) {
                data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, result=${result.toHexString()}")
            }
        }
    }

    // This log sits outside tryExecute, so it runs even when no result was produced.
    if (isShowLogcat()) {
        data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, END")
    }
    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Parses the "string" input and writes it to "date" in the pattern chosen by "format".
 */
suspend fun BffBPData.BlockToDate(): BffBPBlock? {
    val data = this

    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        val value = data.getVarInValue("string") ?: return@tryExecute

        val type = data.getVarInValue("format") ?: return@tryExecute

        // The "format" input must be one of the dateTimeFormat keys. Any other key falls back to
        // "yyyy-MM-dd", as does key "9".
        val format = (dateTimeFormat[type] ?: "yyyy-MM-dd")

        // toBooleanStrictOrNull accepts only "true" or "false" exactly. "TRUE", "1" or a missing
        // input all count as false.
        val convertToUtc = data.getVarInValue("convert_to_utc")?.toBooleanStrictOrNull() ?: false

        val utcDate = if (value.isNotBlank()) {
            val timeZone = if (convertToUtc) TimeZone.getTimeZone("UTC")
            else TimeZone.getDefault()
            // The chosen zone is UTC when convert_to_utc is true, otherwise the device default. It
            // is passed to utcToLocal, which produces the date that is then formatted.
            value.utcToLocal(timeZone = timeZone)
        } else null

        if (isShowLogcat())
            data.bpBlock.logcat(
                "LOGS",
                "Block: ${data.bpBlock.funcName} value=$value, format=$format, date=$utcDate, formatted${
                    utcDate?.formatTo(
                        format
                    )
                }"
            )

        // A blank input leaves utcDate null, so "date" is not written. A null result from
        // utcToLocal has the same effect.
        if (utcDate != null)
            data.setVarOutValue("date", utcDate.formatTo(format))
    }
    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Works like BlockToDate but writes to "date_time", with a different default pattern.
 */
suspend fun BffBPData.BlockToDateTime(): BffBPBlock? {
    val data = this

    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        val value = data.getVarInValue("string") ?: return@tryExecute

        val type = data.getVarInValue("format") ?: return@tryExecute

        // Keys 1–8 in dateTimeFormat include milliseconds, but this fallback pattern has none.
        val format = (dateTimeFormat[type] ?: "yyyy-MM-dd HH:mm:ss")

        val convertToUtc = data.getVarInValue("convert_to_utc")?.toBooleanStrictOrNull() ?: false

        val utcDate = if (value.isNotBlank()) {
            val timeZone = if (convertToUtc) TimeZone.getTimeZone("UTC")
            else TimeZone.getDefault()
            value.utcToLocal(timeZone = timeZone)
        } else null

        if (isShowLogcat())
            data.bpBlock.logcat(
                "LOGS",
                "Block: ${data.bpBlock.funcName} value=$value, format=$format, date=$utcDate, formatted${
                    utcDate?.formatTo(
                        format
                    )
                }"
            )

        if (utcDate != null)
            data.setVarOutValue("date_time", utcDate.formatTo(format))
    }
    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Parses the "value" input as a BigDecimal and writes its string form to "decimal".
 */
suspend fun BffBPData.BlockToDecimal(): BffBPBlock? {
    val data = this

    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        val a = data.getVarInValue("value") ?: return@tryExecute

        // Non-numeric text throws NumberFormatException here. Unlike BlockToFloat, it does not
        // skip silently.
        val result = a.toBigDecimal()

        if (isShowLogcat()) data.bpBlock.logcat(
            "LOGS", "Block: ${data.bpBlock.funcName} value=$a, result=${result}"
        )

        // BigDecimal keeps scale and may use exponent notation: "0.10" stays "0.10" and "1e3"
        // becomes "1E+3".
        data.setVarOutValue("decimal", result.toString())
    }

    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Writes "value" unchanged to "result" and its isValidEmail check to "is_valid". An invalid
 * address is still passed through.
 */
suspend fun BffBPData.BlockToEmail(): BffBPBlock? {
    val data = this

    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        val a = data.getVarInValue("value") ?: return@tryExecute

        if (isShowLogcat()) data.bpBlock.logcat(
            "LOGS",
            "Block: ${data.bpBlock.funcName}, result=${a}, isValid=${a.isValidEmail()}"
        )

        data.setVarOutValue("result", a)

        data.setVarOutValue("is_valid", a.isValidEmail())
    }

    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Copies "value" unchanged to "file_id" without any lookup or check.
 */
suspend fun BffBPData.BlockToFileId(): BffBPBlock? {
    val data = this

    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        val a = data.getVarInValue("value") ?: return@tryExecute

        if (isShowLogcat()) data.bpBlock.logcat(
            "LOGS", "Block: ${data.bpBlock.funcName}, result=${a}"
        )

        data.setVarOutValue("file_id", a)
    }

    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Writes "value" parsed as a Double to "float".
 */
suspend fun BffBPData.BlockToFloat(): BffBPBlock? {
    val data = this

    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        val a = data.getVarInValue("value") ?: return@tryExecute

        // Text that does not parse as a number skips the block without writing "float", so "3.5"
        // gives 3.5 and "abc" gives nothing.
        val aAsDouble = a.toDoubleOrNull() ?: return@tryExecute

        if (isShowLogcat()) data.bpBlock.logcat(
            "LOGS", "Block: ${data.bpBlock.funcName} value=$a, result=${aAsDouble}"
        )

        data.setVarOutValue("float", aAsDouble);
    }

    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Copies "value" unchanged to "t", the same output name that BlockToText uses.
 */
suspend fun BffBPData.BlockToHTML(): BffBPBlock? {
    val data = this

    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        val a = data.getVarInValue("value") ?: return@tryExecute

        if (isShowLogcat()) data.bpBlock.logcat(
            "LOGS", "Block: ${data.bpBlock.funcName} value=$a"
        )

        data.setVarOutValue("t", a)
    }

    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Parses "value" as a Double and truncates it to an Int for "integer".
 */
suspend fun BffBPData.BlockToInt(): BffBPBlock? {
    val data = this

    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        val a = data.getVarInValue("value") ?: return@tryExecute

        val aAsDouble = a.toDoubleOrNull() ?: return@tryExecute

        // Going through Double lets decimal and exponent text parse. toInt truncates toward zero
        // and saturates, so "3.9" gives 3, "-2.7" gives -2, and "1e10" gives 2147483647.
        val result = aAsDouble.toInt()

        if (isShowLogcat()) data.bpBlock.logcat(
            "LOGS", "Block: ${data.bpBlock.funcName} value=$a, result=$result"
        )

        data.setVarOutValue("integer", result)
    }

    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Copies "value" unchanged to "json". The text is not parsed or validated.
 */
suspend fun BffBPData.BlockToJSON(): BffBPBlock? {
    val data = this

    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        val a = data.getVarInValue("value") ?: return@tryExecute

        if (isShowLogcat()) data.bpBlock.logcat(
            "LOGS",
            "Block: ${data.bpBlock.funcName}, result=${a}"
        )

        data.setVarOutValue("json", a)
    }

    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Copies "value" unchanged to "p".
 */
suspend fun BffBPData.BlockToPassword(): BffBPBlock? {
    val data = this

    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        val a = data.getVarInValue("value") ?: return@tryExecute

        // The password itself is kept out of the log
        if (isShowLogcat()) data.bpBlock.logcat(
            "LOGS", "Block: ${data.bpBlock.funcName}, result=***"
        )

        data.setVarOutValue("p", a)
    }

    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Writes "value" to "s" as text. When the declared type is a byte array, the input is instead a
 * key into ByteArrayCacheManager, and the cached bytes are decoded as UTF-8.
 */
suspend fun BffBPData.BlockToString(): BffBPBlock? {
    val data = this

    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        // Starting from "" means "s" is written even when the input is missing, its type is
        // unknown, or the cache has no entry. In those cases it is an empty string.
        var res = ""

        val a = data.getVarInValue("value");
        if (a != null) {
            val type = getVarInRelevantType("value", data.bpBlock)
            if (type != null) {
                // Both conditions are needed: only an array of BYTE elements uses the cache
                // lookup, and every other type passes the text through.
                if (type.valueType == BffValueType.ARRAY && type.arrayValueType == BffValueType.BYTE) {
                    // The value is a key into the byte array cache
                    val hexString = ByteArrayCacheManager.getCachedByteArray(a)
                    if (hexString != null) {
                        if (isShowLogcat())
                            data.bpBlock.logcat(
                                "LOGS",
                                "Block: ${data.bpBlock.funcName} value=${hexString.toInt()}, result=${hexString.toString(Charsets.UTF_8)}"
                            )
                        // The cached bytes are decoded as UTF-8, so 48 69 gives "Hi".
                        res = hexString.toString(Charsets.UTF_8)
                    }
                } else {
                    if (isShowLogcat()) data.bpBlock.logcat(
                        "LOGS", "Block: ${data.bpBlock.funcName}, result=${a}"
                    )

                    res = a
                }
            }
        }

        data.setVarOutValue("s", res)
    }

    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Copies "value" unchanged to "t".
 */
suspend fun BffBPData.BlockToText(): BffBPBlock? {
    val data = this

    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        val a = data.getVarInValue("value") ?: return@tryExecute

        if (isShowLogcat()) data.bpBlock.logcat(
            "LOGS", "Block: ${data.bpBlock.funcName}, result=${a}"
        )

        data.setVarOutValue("t", a)
    }

    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Copies "value" unchanged to "yaml". The text is not parsed or validated.
 */
suspend fun BffBPData.BlockToYAML(): BffBPBlock? {
    val data = this

    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        val a = data.getVarInValue("value") ?: return@tryExecute

        if (isShowLogcat()) data.bpBlock.logcat(
            "LOGS", "Block: ${data.bpBlock.funcName} value=$a"
        )

        data.setVarOutValue("yaml", a)
    }

    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Writes the UTF-16 code of each character in "string" to the integer array "int".
 */
suspend fun BffBPData.BlockUnicodeToInt(): BffBPBlock? {
    val data = this
    val bpBlock = data.bpBlock

    bpBlock.tryExecute {
        val a = data.getVarInValue("string") ?: throw IllegalArgumentException("String is missing")

        // Codes are per UTF-16 unit, not per code point: "Hi" gives [72, 105], and a character
        // outside the basic plane gives two surrogate values. An empty string gives an empty list.
        val result = a.map { it.toInt().toLong() }

        data.setVarOutIntArrayValue("int", result)

        if (isShowLogcat())
            data.bpBlock.logcat(
                "LOGS", "Block: ${data.bpBlock.funcName}, value=$a, result=${result}"
            )
    }

    return data.bpBlock.nextBlock(data.bp)
}
