/*
 * Holds the arithmetic and statistics blocks, each a suspend extension on BffBPData that reads
 * named inputs, computes one value and writes named outputs such as "result", "remainder" or
 * "idx". Every Block function runs its work inside bpBlock.tryExecute and then returns
 * bpBlock.nextBlock(bp), so an early return@tryExecute skips the outputs but still moves on to the
 * next block. Sum, subtract, multiply and divide work on typed namespaces and pass along the value
 * type of the first present input. The other blocks read plain numbers, strings or lists. Private
 * helpers compute medians and map a Double onto an output type, and zeroNamespace gives
 * subtraction its zero.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.BffValueType
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.BpsNamespace
import io.appmaster.ui.welvidex.utils.getVarOutRelevantType
import io.appmaster.ui.welvidex.utils.isNull
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.random.Random
import kotlin.random.nextLong

suspend fun BffBPData.BlockSum(): BffBPBlock? {

    bpBlock.tryExecute {
        // The first present input here only supplies the valueType passed to sum. If "a" is absent
        // the type comes from "b", and with neither present nothing is written.
        val varA = getVarIn("a") ?: getVarIn("b")
        if (varA == null) return@tryExecute

        val varInA = getVarInNamespace("a")
        val varInB = getVarInNamespace("b")

        val result = when {
            // A single missing operand passes the other through unchanged, so "a" alone gives "a".
            // With both missing, result stays null and no output is written.
            isNull(varInA) && isNull(varInB) -> null
            isNull(varInA) -> varInB
            isNull(varInB) -> varInA
        else -> {
            // The operands are passed with b as receiver and a as argument, the reverse of
            // subtract and divide.
            varInB!!.sum(varA.valueType, varInA!!)
        }
        }

        if (result != null) {
            setVarOutValue("result", result)
        }

        // Debug log
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat(tag = "LOGS", text = "Block:" + bpBlock.funcName + ", varA=${varInA?.toStr() }, varB=${varInB?.toStr()}, result=${result?.toStr()}")
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockSubtract(): BffBPBlock? {
    bpBlock.tryExecute  {

        val varA = getVarIn("a") ?: getVarIn("b")
        if (varA == null) return@tryExecute

        // A zero of the input's type stands in for a missing operand. A missing b gives a - 0, and
        // a missing a gives 0 - b, so a missing with b = 5 gives -5.
        val varInZero = varA.valueType.zeroNamespace()
        val varInA = getVarInNamespace("a")
        val varInB = getVarInNamespace("b")

        val result = when {
            isNull(varInB) && isNull(varInA) -> null
            isNull(varInB) -> varInA!!.sub(varA.valueType, varInZero)
            isNull(varInA) -> varInZero.sub(varA.valueType, varInB!!)
            else -> {
                varInA!!.sub(varA.valueType, varInB!!)
            }
        }

        if (result != null) {
            setVarOutValue("result", result)
        }

        // Debug log
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat(tag = "LOGS", text = "Block:" + bpBlock.funcName + ", varA=${varInA?.toStr() }, varB=${varInB?.toStr()}, result=${result?.toStr()}")
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMultiply(): BffBPBlock? {
    bpBlock.tryExecute {

        val varA = getVarIn("a") ?: getVarIn("b")
        if (varA == null) return@tryExecute

        val varInA = getVarInNamespace("a")
        val varInB = getVarInNamespace("b")

        val result = when {
            // Unlike sum and subtract, one missing operand writes no output rather than using a
            // zero.
            isNull(varInA) || isNull(varInB) -> null
            else -> {
                varInB!!.multiply(varA.valueType, varInA!!)
            }
        }

        if (result != null) {
            setVarOutValue("result", result)
        }

        // Debug log
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat(tag = "LOGS", text = "Block:" + bpBlock.funcName + ", varA=${varInA?.toStr() }, varB=${varInB?.toStr()}, result=${result?.toStr()}")
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockDivide(): BffBPBlock? {
    bpBlock.tryExecute {

        val varA = getVarIn("a") ?: getVarIn("b")
        if (varA == null) return@tryExecute

        val varInA = getVarInNamespace("a")
        val varInB = getVarInNamespace("b")

        val result = when {
            isNull(varInA) || isNull(varInB) -> null
            else -> {
                // Here a is the dividend and b the divisor, with the operation chosen by the value
                // type of the first present input.
                varInA!!.div(varA.valueType, varInB!!)
            }
        }

        if (result != null) {
            setVarOutValue("result", result)
        }

        // Debug log
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat(tag = "LOGS", text = "Block:" + bpBlock.funcName + ", varA=${varInA?.toStr() }, varB=${varInB?.toStr()}, result=${result?.toStr()}")
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockDivideDecimal(): BffBPBlock? {

    bpBlock.tryExecute {
        // Raw string values are read, and a missing input defaults to "0.0". BigDecimal(String)
        // throws NumberFormatException on text that is not a decimal number.
        val varA = getVarInValue("a") ?: "0.0"
        val varB = getVarInValue("b") ?: "0.0"

        val bd1 = BigDecimal(varA)
        val bd2 = BigDecimal(varB)

        // DECIMAL128 keeps 34 significant digits with HALF_EVEN rounding, so 1 / 3 gives
        // 0.3333333333333333333333333333333333. A zero divisor, including a missing b, makes
        // divide throw ArithmeticException before any output is set. The output is a string.
        val result = bd1.divide(bd2, MathContext.DECIMAL128).toString()

        // Debug log
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat(tag = "LOGS", text = "Block: " + bpBlock.funcName + ", varA=${bd1}, varB=${bd2}, result=${result}")

        setVarOutValue("result", result)
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMod(): BffBPBlock? {

    bpBlock.tryExecute {

        // A missing input throws instead of defaulting. toInt keeps only the low 32 bits of the
        // Long.
        val divide = (getVarInIntValue("dividend") ?: throw IllegalArgumentException("Dividend key is missing")).toInt() // Dividend
        val devider = (getVarInIntValue("divider") ?: throw IllegalArgumentException("Divider key is missing")).toInt() // Divider

        // mod takes the sign of the divisor. A zero divider writes 0 to both outputs, which avoids
        // the ArithmeticException that Int mod and % would throw.
        val result = if (devider == 0) 0 else divide.mod(devider)
        // The "remainder" output takes the sign of the dividend. For dividend -7 and divider 3 it
        // is -1, while "result" is 2.
        val rem = if (devider == 0) 0 else (divide % devider)

        // Debug log
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat(tag = "LOGS", text = "Block: " + bpBlock.funcName + ", dividend=$divide, divider=$devider, result=$result, remainder=$rem")

        setVarOutValue("result", result)
        setVarOutValue("remainder", rem)
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMeanInArrayInt(): BffBPBlock? {

    bpBlock.tryExecute {

        val intList = getVarInIntArrayValue("a")
        if (intList != null) {

            // average over Longs returns a Double, so the mean keeps its fraction: [1, 2] gives
            // 1.5, and an empty list gives NaN.
            val result = intList.average()

            // Debug log
            if (CoreApplication.isShowLogcat())
                bpBlock.logcat(tag = "LOGS", text = "Block: " + bpBlock.funcName + ", intList=" + intList + ", result=" + result)

            setVarOutValue("result", result)
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMeanInArrayFloat(): BffBPBlock? {

    bpBlock.tryExecute {

        val intList = getVarInFloatArrayValue("a")
        if (intList != null) {

            val result = intList.average()

            // Debug log
            if (CoreApplication.isShowLogcat())
                bpBlock.logcat(tag = "LOGS", text = "Block: " + bpBlock.funcName + ", floatList=" + intList + ", result=" + result)

            setVarOutValue("result", result)
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMedianInArrayInt(): BffBPBlock? {

    bpBlock.tryExecute {

        val intList = getVarInIntArrayValue("a")
        if (intList != null) {

            // toLong truncates toward zero, so [1, 2, 3, 4] has median 2.5 and outputs 2.
            val result = medianInt(intList).toLong()

            // Debug log
            if (CoreApplication.isShowLogcat())
                bpBlock.logcat(tag = "LOGS", text = "Block: " + bpBlock.funcName + ", intList=" + intList + ", result=" + result)

            setVarOutValue("result", result)
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMedianInArrayFloat(): BffBPBlock? {

    bpBlock.tryExecute {

        val intList = getVarInFloatArrayValue("a")
        if (intList != null) {

            // Float lists keep the half, so [1.0, 2.0] gives 1.5.
            val result = medianFloat(intList)

            // Debug log
            if (CoreApplication.isShowLogcat())
                bpBlock.logcat(tag = "LOGS", text = "Block: " + bpBlock.funcName + ", floatList=" + intList + ", result=" + result)

            setVarOutValue("result", result)
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMaxInArrayInt(): BffBPBlock? {

    bpBlock.tryExecute {

        val intList = getVarInIntArrayValue("a") ?: return@tryExecute

        // maxByOrNull returns null on an empty list, which skips both outputs. indexOf reports the
        // first occurrence, so [3, 7, 7] gives result 7 and idx 1.
        val result = intList.maxByOrNull { it }

        // Debug log
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat(tag = "LOGS", text = "Block: " + bpBlock.funcName + ", intList=" + intList + ", result=" + result)

        if (result != null) {
            setVarOutValue("result", result)
            setVarOutValue("idx", intList.indexOf(result) )
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMaxInArrayFloat(): BffBPBlock? {

    bpBlock.tryExecute {

        val intList = getVarInFloatArrayValue("a") ?: return@tryExecute

        // The same first-occurrence rule applies to "idx" for floats.
        val result = intList.maxByOrNull { it }

        // Debug log
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat(tag = "LOGS", text = "Block: " + bpBlock.funcName + ", floatList=" + intList + ", result=" + result)


        if (result != null) {
            setVarOutValue("result", result)
            setVarOutValue("idx", intList.indexOf(result) )
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMinInArrayInt(): BffBPBlock? {

    bpBlock.tryExecute {

        val intList = getVarInIntArrayValue("a") ?: return@tryExecute

        // For [5, 2, 2] this gives result 2 and idx 1, and an empty list writes nothing.
        val result = intList.minByOrNull { it }

        // Debug log
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat(tag = "LOGS", text = "Block: " + bpBlock.funcName + ", intList=" + intList + ", result=" + result)

        if (result != null) {
            setVarOutValue("result", result)
            setVarOutValue("idx", intList.indexOf(result) )
        }

    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMinInArrayFloat(): BffBPBlock? {

    bpBlock.tryExecute {

        val floatList = getVarInFloatArrayValue("a") ?: return@tryExecute

        // An empty list gives null here, so no output is written.
        val result = floatList.minByOrNull { it }


        // Debug log
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat(tag = "LOGS", text = "Block: " + bpBlock.funcName + ", floatList=" + floatList + ", result=" + result)

        if (result != null) {
            setVarOutValue("result", result)
            setVarOutValue("idx", floatList.indexOf(result) )
        }
    }

    return bpBlock.nextBlock(bp)
}


suspend fun BffBPData.BlockRandomInt(): BffBPBlock? {

    bpBlock.tryExecute {

        // Missing bounds default to 0 and Long.MAX_VALUE.
        var min = getVarInIntValue("min") ?: 0L
        val max = getVarInIntValue("max") ?: Long.MAX_VALUE

        // A max of 0 returns 0 before min is checked, so min -5 with max 0 still gives 0. min >=
        // max returns max, and otherwise the range includes both ends.
        val result = if (max == 0L) 0L
        else if (min >= max) max
        else Random.nextLong(min..max)


        // Debug log
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat(tag = "LOGS", text = "Block: " + bpBlock.funcName + ", min=" + min + ", max=" + max + ", result=" + result)

        setVarOutValue("result", result)
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockRandomFloat(): BffBPBlock? {

    bpBlock.tryExecute {

        var min = getVarInFloatValue("min") ?: 0.0
        val max = getVarInFloatValue("max") ?: Double.MAX_VALUE

        // nextDouble lies in [0, 1), so the result lies in [min, max) when min < max. For example,
        // min 2, max 4 and a draw of 0.5 give 3. When min > max the result falls in (max, min].
        val result = min + (max - min) * Random.nextDouble()

        // Debug log
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat(tag = "LOGS", text = "Block: " + bpBlock.funcName + ", min=" + min + ", max=${max}, result=$result")

        setVarOutValue("result", result)
    }

    return bpBlock.nextBlock(bp)
}


suspend fun BffBPData.BlockSqrt(): BffBPBlock? {


    bpBlock.tryExecute {

        val value = getVarInNamespace("value") ?: return@tryExecute
        // The number is read through stringValue, so a missing input or text that does not parse
        // writes no output.
        val value_ = value.stringValue?.toDoubleOrNull() ?: return@tryExecute

        // A negative input gives NaN.
        val result = kotlin.math.sqrt(value_)

        // Debug log
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat(tag = "LOGS", text = "Block: " + bpBlock.funcName + ", value=" + value_ + ", result=$result")

        setVarOutValue("result", result)
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockPow(): BffBPBlock? {


    bpBlock.tryExecute {

        val value = getVarInNamespace("value") ?: return@tryExecute
        val value_ = value.stringValue?.toDoubleOrNull() ?: return@tryExecute

        val pow = getVarInNamespace("pow") ?: return@tryExecute
        val pow_ = pow.stringValue?.toDoubleOrNull() ?: return@tryExecute

        // Both inputs are required, and for example 2 to the power 0.5 gives about 1.4142.
        val result = Math.pow(value_, pow_)

        // Debug log
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat(tag = "LOGS", text = "Block: " + bpBlock.funcName + ", value=" + value_ + ", power=${pow_}, result=$result")

        setVarOutValue("result", result)
    }

    return bpBlock.nextBlock(bp)
}


suspend fun BffBPData.BlockRoundDownFloat(): BffBPBlock? {


    bpBlock.tryExecute {

        val value = getVarInFloatValue("value") ?: getVarInFloatValue("v") ?: 0.0
        // Precision "p" defaults to 0, and a negative value makes repeat throw
        // IllegalArgumentException.
        val precision = getVarInIntValue("p")?.toInt() ?: 0
        val precision_str = "#".repeat(precision)

        // The pattern is "#" for precision 0 and "#.##" for precision 2. Its digits are optional,
        // so trailing zeros are dropped and 2.10 formats as "2.1".
        val decimalFormat = DecimalFormat("#${if(precision == 0) "" else  ".$precision_str"}")
        // DOWN truncates toward zero, so 2.789 at precision 2 gives "2.78" and -2.789 gives
        // "-2.78".
        decimalFormat.roundingMode = RoundingMode.DOWN
        val decimalSymbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH)
        decimalFormat.decimalFormatSymbols = decimalSymbols

        val result = decimalFormat.format(value)

        // Debug log
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat(tag = "LOGS", text = "Block: " + bpBlock.funcName + ", value=" + value + ", precision=${precision}, result=${result}")

        // The output is a Double, so only the rounded number survives, not the formatted string.
        setVarOutValue("result", result.toDouble())
    }

    return bpBlock.nextBlock(bp)
}


suspend fun BffBPData.BlockRoundUpFloat(): BffBPBlock? {


    bpBlock.tryExecute {

        val value = getVarInFloatValue("value") ?: getVarInFloatValue("v") ?: 0.0
        val precision = getVarInIntValue("p")?.toInt() ?: 0
        val precision_str = "#".repeat(precision)

        val decimalFormat = DecimalFormat("#${if(precision == 0) "" else  ".$precision_str"}")
        // UP rounds away from zero, so 2.781 at precision 2 gives "2.79" and -2.781 gives "-2.79".
        decimalFormat.roundingMode = RoundingMode.UP
        val decimalSymbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH)
        decimalFormat.decimalFormatSymbols = decimalSymbols

        val result = decimalFormat.format(value)

        // Debug log
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat(tag = "LOGS", text = "Block: " + bpBlock.funcName + ", value=" + value + ", precision=${precision}, result=${result}")

        setVarOutValue("result", result.toDouble())
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockRoundFloat(): BffBPBlock? {


    bpBlock.tryExecute {

        val value = getVarInFloatValue("value") ?: getVarInFloatValue("v") ?: 0.0
        val precision = getVarInIntValue("p")?.toInt() ?: 0
        val precision_str = "#".repeat(precision)

        val decimalFormat = DecimalFormat("#${if(precision == 0) "" else  ".$precision_str"}")
        // HALF_UP rounds ties away from zero, so 2.5 at precision 0 gives "3", -2.5 gives "-3" and
        // 2.4 gives "2".
        decimalFormat.roundingMode = RoundingMode.HALF_UP
        val decimalSymbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH)
        decimalFormat.decimalFormatSymbols = decimalSymbols



        val result = decimalFormat.format(value)

        // Debug log
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat(tag = "LOGS", text = "Block: " + bpBlock.funcName + ", value=" + value + ", precision=${precision}, result=${result}")

        setVarOutValue("result", result.toDouble())
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockIsEvenNumber(): BffBPBlock? {


    bpBlock.tryExecute {

        // The "value" input is tried first, then "v", and with neither present no output is
        // written.
        val value = getVarInIntValue("value") ?: getVarInIntValue("v") ?: return@tryExecute

        // toInt keeps the low 32 bits, including the lowest one, so parity is unchanged. A
        // negative odd number gives remainder -1 and is still judged not even.
        val result = value.toInt() % 2 == 0

        // Debug log
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat(tag = "LOGS", text = "Block: " + bpBlock.funcName + ", number=" + value.toInt() + ", result=$result")

        setVarOutValue("result", result)
    }

    return bpBlock.nextBlock(bp)
}

// Formats the value as a string matching the value type of the output variable
private suspend fun castValue(value: Double, varName: String, block: BffBPBlock): Any {
    // The output variable's declared type picks the text form. INTEGER truncates 2.9 to "2", and
    // TIMESPAN goes through toLong.
    val varOutType = getVarOutRelevantType(varName, block)
    return if (varOutType != null) {
        when (varOutType.valueType) {
            BffValueType.INTEGER -> value.toInt().toString()
            BffValueType.TIMESPAN -> value.toLong().toString()
            // Building from the Double's string gives "0.1" for 0.1 rather than its full binary
            // expansion. Other types, or no known type, use plain toString.
            BffValueType.DECIMAL -> BigDecimal(value.toString()).toString()
            else -> value.toString()
        }
    } else {
        value.toString()
    }
}

private fun medianFloat(list: List<Double>): Double {
    // sorted returns a new list and leaves the input unchanged. An even size averages the two
    // middle items: [4, 1, 3, 2] sorts to [1, 2, 3, 4] and averages indices 2 and 1 to get 2.5. An
    // odd size such as 5 takes index 2. An empty list counts as even and indexing it throws
    // IndexOutOfBoundsException.
    val sortedList = list.sorted()
    return if (sortedList.size % 2 == 0) {
        (sortedList[sortedList.size / 2] + sortedList[(sortedList.size - 1) / 2]) / 2.0
    } else {
        sortedList[sortedList.size / 2]
    }
}

private fun medianInt(list: List<Long>): Double {
    // The logic matches medianFloat, but the two middle Longs are added as Longs before the
    // division by 2.0 turns the result into a Double.
    val sortedList = list.sorted()
    return if (sortedList.size % 2 == 0) {
        (sortedList[sortedList.size / 2] + sortedList[(sortedList.size - 1) / 2]) / 2.0
    } else {
        sortedList[sortedList.size / 2].toDouble()
    }
}

// Zero value in the namespace form for the given value type
fun Int.zeroNamespace(): BpsNamespace {
    // INTEGER and FLOAT get numeric zeros. Any other type code, such as DECIMAL, gets the string
    // "0.0".
    return when (this) {
        BffValueType.INTEGER -> BpsNamespace.NInt(0L)
        BffValueType.FLOAT -> BpsNamespace.NFloat(0.0)
        else -> BpsNamespace.NString("0.0")
    }
}
