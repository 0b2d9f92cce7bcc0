/*
 * Implements the comparison blocks of a block program as suspending extensions on BffBPData:
 * equality, enum equality, four ordering tests and a null test. Each one reads its inputs "a" and
 * "b" (or "value") from the block's variables and picks a typed reader by the value type of "a".
 * It writes a Boolean to the "result" output and logs its operands and result only when
 * CoreApplication.isShowLogcat() is on. All reading and writing runs inside tryExecute(bpBlock),
 * after which every function returns nextBlock(bpBlock, bp, 1) as the block to run next. When "a"
 * or "value" is absent, no result is written.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.BffValueType
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.toDate
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication

/**
 * Compares a and b with the reader that matches a's type. Types with no branch of their own, such
 * as DECIMAL or the date types, fall to the string comparison, so "1.0" and "1" come out unequal
 * here, although the DECIMAL ordering blocks find neither greater than the other.
 */
suspend fun BffBPData.BlockIsEqual(): BffBPBlock? {
    tryExecute(bpBlock) {
        val a = getVarIn("a")
        // Without an "a" input no branch runs and "result" keeps whatever it held, yet the next
        // block is still returned below.
        if (a != null) {
            when {
                // Dispatches on valueType, like the ordering blocks below. "b" is never checked
                // against this type.
                a.valueType == BffValueType.INTEGER -> {
                    // Nulls are not defaulted here, unlike in the ordering blocks: two missing
                    // integers compare equal, while a missing a against b=0 gives false.
                    val va = getVarInIntValue("a")
                    val vb = getVarInIntValue("b")
                    val res = va == vb
                    // The message is built only when logging is on, so with logging off the string
                    // concatenation is skipped entirely.
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS",
                            "Block: " + bpBlock.funcName + ", a=" + va + ", b=" + vb + ", result=" + res
                        )
                    }
                    setVarOutValue("result", res)
                }
                a.valueType == BffValueType.BOOL -> {
                    // As with integers, a missing Boolean equals only another missing one, so null
                    // against false gives false.
                    val va = getVarInBoolValue("a")
                    val vb = getVarInBoolValue("b")
                    val res = va == vb
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS",
                            "Block: " + bpBlock.funcName + ", a=" + va + ", b=" + vb + ", result=" + res
                        )
                    }
                    setVarOutValue("result", res)
                }
                a.valueType == BffValueType.FLOAT -> {
                    // These Double? values are compared by IEEE 754, so 0.0 equals -0.0, NaN never
                    // equals itself, and a value computed as 0.1+0.2 against 0.3 gives false.
                    val va = getVarInFloatValue("a")
                    val vb = getVarInFloatValue("b")
                    val res = va == vb
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS",
                            "Block: " + bpBlock.funcName + ", a=" + va + ", b=" + vb + ", result=" + res
                        )
                    }
                    setVarOutValue("result", res)
                }
                a.valueType == BffValueType.MODEL -> {
                    // Equality rests on the equals of whatever objects getVarInJsonValue returns
                    // for both inputs.
                    val va = getVarInJsonValue("a")
                    val vb = getVarInJsonValue("b")
                    val res = va == vb
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS",
                            "Block: " + bpBlock.funcName + ", a=" + va + ", b=" + vb + ", result=" + res
                        )
                    }
                    setVarOutValue("result", res)
                }
                else -> {
                    // Fallback for every other type: the stored strings are compared exactly and
                    // case-sensitively, so " 1" and "1" differ, and two missing values give true.
                    val va: String? = getVarInValue("a")
                    val vb: String? = getVarInValue("b")
                    val res = va == vb
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS",
                            "Block: " + bpBlock.funcName + ", a=" + va + ", b=" + vb + ", result=$res"
                        )
                    }
                    setVarOutValue("result", res)
                }
            }
        }
    }
    // Output index 1 is used whether or not a result was written; the block's outcome travels only
    // through "result", not through the choice of successor.
    return nextBlock(bpBlock, bp, 1)
}

/**
 * Needs no type dispatch: both inputs are read as their stored strings, so matching is exact and
 * case-sensitive, and two missing values compare equal.
 */
suspend fun BffBPData.BlockIsEqualEnum(): BffBPBlock? {
    tryExecute(bpBlock) {
        val va: String? = getVarInValue("a")
        val vb: String? = getVarInValue("b")
        val res = va == vb
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS",
                "Block: " + bpBlock.funcName + ", a=" + va + ", b=" + vb + ", result=$res"
            )
        }
        setVarOutValue("result", res)
    }
    return nextBlock(bpBlock, bp, 1)
}

/**
 * Handles INTEGER, FLOAT, DECIMAL and the three date types, chosen by a's type. Any other type,
 * such as BOOL or MODEL, reaches the empty else and writes no result.
 */
suspend fun BffBPData.BlockIsGreaterOrEqual(): BffBPBlock? {
    tryExecute(bpBlock) {
        val a = getVarIn("a")
        if (a != null) {
            when (a.valueType) {
                BffValueType.INTEGER -> {
                    // Missing values default to 0, so a null a against b=-3 gives 0 >= -3, true,
                    // and two missing values give true.
                    val va = getVarInIntValue("a") ?: 0L
                    val vb = getVarInIntValue("b") ?: 0L
                    val res = va >= vb
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS",
                            "Block: " + bpBlock.funcName + ", a=" + va + ", b=" + vb + ", result=" + res
                        )
                    }
                    setVarOutValue("result", res)
                }
                BffValueType.FLOAT -> {
                    // Missing floats default to 0.0. IEEE comparison makes any test against NaN
                    // false, so NaN >= NaN is false.
                    val va: Double = getVarInFloatValue("a") ?: 0.0
                    val vb = getVarInFloatValue("b") ?: 0.0
                    val res = va >= vb
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS",
                            "Block: " + bpBlock.funcName + ", a=" + va + ", b=" + vb + ", result=" + res
                        )
                    }
                    setVarOutValue("result", res)
                }
                BffValueType.DECIMAL -> {
                    // DECIMAL strings are parsed through BigDecimal and then narrowed to Double,
                    // so "1.10" and "1.1" both become 1.1 and compare equal. A non-numeric string
                    // makes toBigDecimal throw NumberFormatException inside tryExecute, and digits
                    // beyond Double precision are lost.
                    val va: Double = getVarInValue("a")?.toBigDecimal()?.toDouble() ?: 0.0
                    val vb: Double = getVarInValue("b")?.toBigDecimal()?.toDouble() ?: 0.0
                    val res = va >= vb
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS",
                            "Block: " + bpBlock.funcName + ", a=" + va + ", b=" + vb + ", result=" + res
                        )
                    }
                    setVarOutValue("result", res)
                }
                BffValueType.DATE_TIME,
                BffValueType.DATE,
                BffValueType.TIME -> {
                    // A missing input becomes an empty string, which is still handed to toDate
                    // below.
                    val va: String = getVarInValue("a") ?: ""
                    val vb: String = getVarInValue("b") ?: ""
                    // Date and time values are compared by their epoch milliseconds
                    val va_ms: Double = when (a.valueType) {
                        BffValueType.TIME -> {
                            // TIME strings are parsed with the pattern HH:mm:ss.SSS. For example,
                            // "09:30:00.000" lands 1,800,000 ms before "10:00:00.000", so a >= b
                            // is false for that pair.
                            va.toDate("HH:mm:ss.SSS").time.toDouble()
                        }
                        BffValueType.DATE -> {
                            // Values in the yyyy-MM-dd form carry no time of day, so the same day
                            // on both sides gives equal milliseconds.
                            va.toDate("yyyy-MM-dd").time.toDouble()
                        }
                        BffValueType.DATE_TIME -> {
                            // The pattern ends in a zone field, so the parsed milliseconds mark an
                            // instant and the zone offset written in each string is taken into
                            // account.
                            va.toDate("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ").time.toDouble()
                        }
                        else -> {
                            va.toDoubleOrNull() ?: 0.0
                        }
                    }
                    // b is parsed with the pattern picked by a's type, so b must be written in a's
                    // format.
                    val vb_ms: Double = when (a.valueType) {
                        BffValueType.TIME -> {
                            vb.toDate("HH:mm:ss.SSS").time.toDouble()
                        }
                        BffValueType.DATE -> {
                            vb.toDate("yyyy-MM-dd").time.toDouble()
                        }
                        BffValueType.DATE_TIME -> {
                            vb.toDate("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ").time.toDouble()
                        }
                        else -> {
                            vb.toDoubleOrNull() ?: 0.0
                        }
                    }
                    // Epoch milliseconds for real dates sit far below 2^53, so holding them in a
                    // Double keeps them exact and the comparison matches a Long comparison.
                    val res = va_ms >= vb_ms
                    if (CoreApplication.isShowLogcat()) {
                        // The log shows the raw input strings, not the parsed milliseconds that
                        // decided the result.
                        bpBlock.logcat("LOGS",
                            "Block: " + bpBlock.funcName + ", a=" + va + ", b=" + vb + ", result=" + res
                        )
                    }
                    setVarOutValue("result", res)
                }
                else -> {}
            }
        }
    }
    return nextBlock(bpBlock, bp, 1)
}

/**
 * Same reading and defaults as BlockIsGreaterOrEqual but with a strict test, so equal inputs,
 * including two missing ones that both default to 0, give false.
 */
suspend fun BffBPData.BlockIsGreaterThan(): BffBPBlock? {
    tryExecute(bpBlock) {
        val a = getVarIn("a")
        if (a != null) {
            when (a.valueType) {
                BffValueType.INTEGER -> {
                    // Example: a=5, b=5 gives false; a=null, b=-1 gives 0 > -1, true.
                    val va = getVarInIntValue("a") ?: 0L
                    val vb = getVarInIntValue("b") ?: 0L
                    val res = va > vb
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS",
                            "Block: " + bpBlock.funcName + ", a=" + va + ", b=" + vb + ", result=" + res
                        )
                    }
                    setVarOutValue("result", res)
                }
                BffValueType.FLOAT -> {
                    val va: Double = getVarInFloatValue("a") ?: 0.0
                    val vb = getVarInFloatValue("b") ?: 0.0
                    val res = va > vb
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS",
                            "Block: " + bpBlock.funcName + ", a=" + va + ", b=" + vb + ", result=" + res
                        )
                    }
                    setVarOutValue("result", res)
                }
                BffValueType.DECIMAL -> {
                    // Because DECIMAL goes through Double, two decimals that differ only past
                    // about 16 significant digits become the same Double and give false.
                    val va: Double = getVarInValue("a")?.toBigDecimal()?.toDouble() ?: 0.0
                    val vb: Double = getVarInValue("b")?.toBigDecimal()?.toDouble() ?: 0.0
                    val res = va > vb
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS",
                            "Block: " + bpBlock.funcName + ", a=" + va + ", b=" + vb + ", result=" + res
                        )
                    }
                    setVarOutValue("result", res)
                }
                BffValueType.DATE_TIME,
                BffValueType.DATE,
                BffValueType.TIME -> {
                    // Empty strings from missing inputs still reach toDate.
                    val va: String = getVarInValue("a") ?: ""
                    val vb: String = getVarInValue("b") ?: ""
                    // Date and time values are compared by their epoch milliseconds
                    val va_ms: Double = when (a.valueType) {
                        BffValueType.TIME -> {
                            va.toDate("HH:mm:ss.SSS").time.toDouble()
                        }
                        BffValueType.DATE -> {
                            va.toDate("yyyy-MM-dd").time.toDouble()
                        }
                        BffValueType.DATE_TIME -> {
                            va.toDate("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ").time.toDouble()
                        }
                        else -> {
                            va.toDoubleOrNull() ?: 0.0
                        }
                    }
                    val vb_ms: Double = when (a.valueType) {
                        // Here too b is read in the format picked by a's type.
                        BffValueType.TIME -> {
                            vb.toDate("HH:mm:ss.SSS").time.toDouble()
                        }
                        BffValueType.DATE -> {
                            vb.toDate("yyyy-MM-dd").time.toDouble()
                        }
                        BffValueType.DATE_TIME -> {
                            vb.toDate("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ").time.toDouble()
                        }
                        else -> {
                            vb.toDoubleOrNull() ?: 0.0
                        }
                    }
                    val res = va_ms > vb_ms
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS",
                            "Block: " + bpBlock.funcName + ", a=" + va + ", b=" + vb + ", result=" + res
                        )
                    }
                    setVarOutValue("result", res)
                }
                else -> {}
            }
        }
    }
    return nextBlock(bpBlock, bp, 1)
}

/**
 * Mirror of BlockIsGreaterThan with the test reversed. The same types get a result, and any other
 * type leaves "result" unset.
 */
suspend fun BffBPData.BlockIsLessThan(): BffBPBlock? {
    tryExecute(bpBlock) {
        val a = getVarIn("a")
        if (a != null) {
            when (a.valueType) {
                BffValueType.INTEGER -> {
                    // Two missing values give 0 < 0, false; a=-2, b=null gives -2 < 0, true.
                    val va = getVarInIntValue("a") ?: 0L
                    val vb = getVarInIntValue("b") ?: 0L
                    val res = va < vb
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS",
                            "Block: " + bpBlock.funcName + ", a=" + va + ", b=" + vb + ", result=" + res
                        )
                    }
                    setVarOutValue("result", res)
                }
                BffValueType.FLOAT -> {
                    val va: Double = getVarInFloatValue("a") ?: 0.0
                    val vb = getVarInFloatValue("b") ?: 0.0
                    val res = va < vb
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS",
                            "Block: " + bpBlock.funcName + ", a=" + va + ", b=" + vb + ", result=" + res
                        )
                    }
                    setVarOutValue("result", res)
                }
                BffValueType.DECIMAL -> {
                    // Parsing before comparing orders "2.5" below "10" numerically, giving true,
                    // where a text comparison would put "10" first.
                    val va: Double = getVarInValue("a")?.toBigDecimal()?.toDouble() ?: 0.0
                    val vb: Double = getVarInValue("b")?.toBigDecimal()?.toDouble() ?: 0.0
                    val res = va < vb
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS",
                            "Block: " + bpBlock.funcName + ", a=" + va + ", b=" + vb + ", result=" + res
                        )
                    }
                    setVarOutValue("result", res)
                }
                BffValueType.DATE_TIME,
                BffValueType.DATE,
                BffValueType.TIME -> {
                    val va: String = getVarInValue("a") ?: ""
                    val vb: String = getVarInValue("b") ?: ""
                    // Date and time values are compared by their epoch milliseconds
                    val va_ms: Double = when (a.valueType) {
                        BffValueType.TIME -> {
                            va.toDate("HH:mm:ss.SSS").time.toDouble()
                        }
                        BffValueType.DATE -> {
                            va.toDate("yyyy-MM-dd").time.toDouble()
                        }
                        BffValueType.DATE_TIME -> {
                            va.toDate("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ").time.toDouble()
                        }
                        else -> {
                            va.toDoubleOrNull() ?: 0.0
                        }
                    }
                    // b again follows a's format, so a DATE a needs a yyyy-MM-dd b.
                    val vb_ms: Double = when (a.valueType) {
                        BffValueType.TIME -> {
                            vb.toDate("HH:mm:ss.SSS").time.toDouble()
                        }
                        BffValueType.DATE -> {
                            vb.toDate("yyyy-MM-dd").time.toDouble()
                        }
                        BffValueType.DATE_TIME -> {
                            vb.toDate("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ").time.toDouble()
                        }
                        else -> {
                            vb.toDoubleOrNull() ?: 0.0
                        }
                    }
                    val res = va_ms < vb_ms
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS",
                            "Block: " + bpBlock.funcName + ", a=" + va + ", b=" + vb + ", result=" + res
                        )
                    }
                    setVarOutValue("result", res)
                }
                else -> {}
            }
        }
    }
    return nextBlock(bpBlock, bp, 1)
}

/**
 * Counterpart of BlockIsGreaterOrEqual: equal inputs, and two missing numbers that default to 0,
 * give true.
 */
suspend fun BffBPData.BlockIsLessThanOrEqual(): BffBPBlock? {
    tryExecute(bpBlock) {
        val a = getVarIn("a")
        if (a != null) {
            when (a.valueType) {
                BffValueType.INTEGER -> {
                    val va = getVarInIntValue("a") ?: 0L
                    val vb = getVarInIntValue("b") ?: 0L
                    val res = va <= vb
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS",
                            "Block: " + bpBlock.funcName + ", a=" + va + ", b=" + vb + ", result=" + res
                        )
                    }
                    setVarOutValue("result", res)
                }
                BffValueType.FLOAT -> {
                    val va: Double = getVarInFloatValue("a") ?: 0.0
                    val vb = getVarInFloatValue("b") ?: 0.0
                    // With IEEE comparison, NaN on either side makes <= false, so this result is
                    // not always the opposite of BlockIsGreaterThan for the same inputs.
                    val res = va <= vb
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS",
                            "Block: " + bpBlock.funcName + ", a=" + va + ", b=" + vb + ", result=" + res
                        )
                    }
                    setVarOutValue("result", res)
                }
                BffValueType.DECIMAL -> {
                    val va: Double = getVarInValue("a")?.toBigDecimal()?.toDouble() ?: 0.0
                    val vb: Double = getVarInValue("b")?.toBigDecimal()?.toDouble() ?: 0.0
                    // Example: "3.0" against "3" parses to 3.0 on both sides, so the result is
                    // true.
                    val res = va <= vb
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS",
                            "Block: " + bpBlock.funcName + ", a=" + va + ", b=" + vb + ", result=" + res
                        )
                    }
                    setVarOutValue("result", res)
                }
                BffValueType.DATE_TIME,
                BffValueType.DATE,
                BffValueType.TIME -> {
                    val va: String = getVarInValue("a") ?: ""
                    val vb: String = getVarInValue("b") ?: ""
                    // Date and time values are compared by their epoch milliseconds
                    val va_ms: Double = when (a.valueType) {
                        BffValueType.TIME -> {
                            va.toDate("HH:mm:ss.SSS").time.toDouble()
                        }
                        BffValueType.DATE -> {
                            va.toDate("yyyy-MM-dd").time.toDouble()
                        }
                        BffValueType.DATE_TIME -> {
                            va.toDate("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ").time.toDouble()
                        }
                        else -> {
                            va.toDoubleOrNull() ?: 0.0
                        }
                    }
                    val vb_ms: Double = when (a.valueType) {
                        BffValueType.TIME -> {
                            vb.toDate("HH:mm:ss.SSS").time.toDouble()
                        }
                        BffValueType.DATE -> {
                            vb.toDate("yyyy-MM-dd").time.toDouble()
                        }
                        BffValueType.DATE_TIME -> {
                            vb.toDate("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ").time.toDouble()
                        }
                        else -> {
                            vb.toDoubleOrNull() ?: 0.0
                        }
                    }
                    // Equal instants give true, such as two DATE_TIME strings naming the same
                    // moment with different offsets.
                    val res = va_ms <= vb_ms
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS",
                            "Block: " + bpBlock.funcName + ", a=" + va + ", b=" + vb + ", result=" + res
                        )
                    }
                    setVarOutValue("result", res)
                }
                else -> {}
            }
        }
    }
    return nextBlock(bpBlock, bp, 1)
}

/**
 * Reads the "value" input, resolves it through getVarInNamespace and reports whether it holds
 * nothing. If "value" itself is absent, no result is written.
 */
suspend fun BffBPData.BlockIsNull(): BffBPBlock? {
    tryExecute(bpBlock) {
        val v = getVarIn("value")
        if (v != null) {
            val _v = getVarInNamespace(v)
            // Both cases count as null: a variable that does not resolve, and one that resolves
            // but reports isValueNull.
            val res = _v == null || _v.isValueNull()
            if (CoreApplication.isShowLogcat()) {
                // With an unresolved variable, _v?.stringValue logs as null.
                bpBlock.logcat("LOGS",
                    "Block: " + bpBlock.funcName + ", VALUE=" + _v?.stringValue + ", result=$res"
                )
            }
            setVarOutValue("result", res)
        }
    }
    return nextBlock(bpBlock, bp, 1)
}
