/*
 * Implements the trigonometric and hyperbolic math blocks of a block program, each as a suspend
 * extension on BffBPData. Every block follows the same path: inside bpBlock.tryExecute it reads
 * its Double inputs by name and throws IllegalArgumentException when one is null. It then computes
 * with kotlin.math or java.lang.Math, stores the value under the output "Result", and builds a log
 * line only when CoreApplication.isShowLogcat() is true. After tryExecute returns, the block hands
 * back bpBlock.nextBlock(bp) so the caller can go on to the following block. The four helpers at
 * the end supply cotangent, cosecant, secant and versine, which are not imported from kotlin.math.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.NoOpConsumer
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import kotlin.math.acos
import kotlin.math.acosh
import kotlin.math.asin
import kotlin.math.asinh
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.atanh
import kotlin.math.cos
import kotlin.math.cosh
import kotlin.math.hypot
import kotlin.math.sin
import kotlin.math.sinh
import kotlin.math.tan
import kotlin.math.tanh

/**
 * Arc cosine block: Value must lie in [-1, 1]. Outside that range acos returns NaN rather than
 * throwing, so NaN is stored as Result. Output is in radians within [0, π]; for example, Value 0.5
 * gives about 1.0472.
 */
suspend fun BffBPData.BlockMathArcCos(): BffBPBlock? {

    bpBlock.tryExecute {
        // The elvis throw stops the block body before any output is written, so this call writes
        // no Result when Value is missing.
        val a = getVarInFloatValue("Value") ?: throw java.lang.IllegalArgumentException("Value is missing")
        val result = acos(a)
        setVarOutValue("Result", result)
        // The StringBuilder is created only when logging is on, so with logging off the only cost
        // is this check.
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            // The builder and input are passed first; the result text is appended only after this
            // call returns.
            NoOpConsumer.appendFuncDouble(this, builder, ", value=", a)
            bpBlock.logcat("LOGS", builder.append(", result=").append(result).toString())
        }
    }

    // Reached only after tryExecute returns, and the next block is chosen the same way whatever
    // value was computed.
    return bpBlock.nextBlock(bp)
}

/**
 * Value outside [-1, 1] yields NaN. Results lie in [-π/2, π/2]; for example, Value 1 gives about
 * 1.5708.
 */
suspend fun BffBPData.BlockMathArcSin(): BffBPBlock? {

    bpBlock.tryExecute {
        val a = getVarInFloatValue("Value") ?: throw java.lang.IllegalArgumentException("Value is missing")
        val result = asin(a)
        setVarOutValue("Result", result)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            NoOpConsumer.appendFuncDouble(this, builder, ", value=", a)
            bpBlock.logcat("LOGS", builder.append(", result=").append(result).toString())
        }
    }

    return bpBlock.nextBlock(bp)
}

/**
 * Accepts any Value. The result stays within [-π/2, π/2] and nears ±π/2 as Value grows; for
 * example, Value 1 gives about 0.7854.
 */
suspend fun BffBPData.BlockMathArcTan(): BffBPBlock? {

    bpBlock.tryExecute {
        val a = getVarInFloatValue("Value") ?: throw java.lang.IllegalArgumentException("Value is missing")
        val result = atan(a)
        setVarOutValue("Result", result)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            NoOpConsumer.appendFuncDouble(this, builder, ", value=", a)
            bpBlock.logcat("LOGS", builder.append(", result=").append(result).toString())
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMathArcTan2(): BffBPBlock? {

    bpBlock.tryExecute {
        val a = getVarInFloatValue("X") ?: throw java.lang.IllegalArgumentException("X is missing")
        val b = getVarInFloatValue("Y") ?: throw java.lang.IllegalArgumentException("Y is missing")
        // atan2 takes y first, so the inputs are passed as (Y, X). The signs of both then pick the
        // quadrant across [-π, π]; for example, X = -1, Y = 0 gives π, while X = 1, Y = 0 gives
        // 0.0.
        val result = atan2(b, a)
        setVarOutValue("Result", result)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            NoOpConsumer.appendFuncDouble(this, builder, ", x=", a)
            // Only x goes through appendFuncDouble; y and the result are appended directly to the
            // same builder.
            bpBlock.logcat("LOGS", builder.append(", y=").append(b).append(", result=").append(result).toString())
        }
    }

    return bpBlock.nextBlock(bp)
}

/**
 * Value is taken in radians, so degree inputs need converting first; for example, Value π gives
 * -1.0.
 */
suspend fun BffBPData.BlockMathCos(): BffBPBlock? {

    bpBlock.tryExecute {
        val a = getVarInFloatValue("Value") ?: throw java.lang.IllegalArgumentException("Value is missing")
        val result = cos(a)
        setVarOutValue("Result", result)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            NoOpConsumer.appendFuncDouble(this, builder, ", value=", a)
            bpBlock.logcat("LOGS", builder.append(", result=").append(result).toString())
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMathCosecant(): BffBPBlock? {

    bpBlock.tryExecute {
        val a = getVarInFloatValue("Value") ?: throw java.lang.IllegalArgumentException("Value is missing")
        // csc divides by sin, so Value 0 gives Infinity instead of an error. Values near multiples
        // of π give huge finite results, because sin(π) is not exactly zero in Double.
        val result = csc(a)
        setVarOutValue("Result", result)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            NoOpConsumer.appendFuncDouble(this, builder, ", value=", a)
            bpBlock.logcat("LOGS", builder.append(", result=").append(result).toString())
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMathCotangent(): BffBPBlock? {

    bpBlock.tryExecute {
        val a = getVarInFloatValue("Value") ?: throw java.lang.IllegalArgumentException("Value is missing")
        // Value 0 gives Infinity because tan(0) is 0.0, and Value π/4 gives about 1.0.
        val result = cot(a)
        setVarOutValue("Result", result)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            NoOpConsumer.appendFuncDouble(this, builder, ", value=", a)
            bpBlock.logcat("LOGS", builder.append(", result=").append(result).toString())
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMathDegToRad(): BffBPBlock? {

    bpBlock.tryExecute {
        val a = getVarInFloatValue("Value") ?: throw java.lang.IllegalArgumentException("Value is missing")
        // Math.toRadians multiplies by π/180; for example, 180 becomes about 3.14159.
        val result = Math.toRadians(a)
        setVarOutValue("Result", result)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            NoOpConsumer.appendFuncDouble(this, builder, ", value=", a)
            bpBlock.logcat("LOGS", builder.append(", result=").append(result).toString())
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMathHArcCos(): BffBPBlock? {

    bpBlock.tryExecute {
        val a = getVarInFloatValue("Value") ?: throw java.lang.IllegalArgumentException("Value is missing")
        // acosh is defined only for Value ≥ 1, and smaller inputs produce NaN. For example, Value
        // 1 gives 0.0.
        val result = acosh(a)
        setVarOutValue("Result", result)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            NoOpConsumer.appendFuncDouble(this, builder, ", value=", a)
            bpBlock.logcat("LOGS", builder.append(", result=").append(result).toString())
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMathHArcSin(): BffBPBlock? {

    bpBlock.tryExecute {
        val a = getVarInFloatValue("Value") ?: throw java.lang.IllegalArgumentException("Value is missing")
        // asinh accepts any real Value and is odd, so negating Value negates the result.
        val result = asinh(a)
        setVarOutValue("Result", result)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            NoOpConsumer.appendFuncDouble(this, builder, ", value=", a)
            bpBlock.logcat("LOGS", builder.append(", result=").append(result).toString())
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMathHArcTan(): BffBPBlock? {

    bpBlock.tryExecute {
        val a = getVarInFloatValue("Value") ?: throw java.lang.IllegalArgumentException("Value is missing")
        // atanh needs |Value| < 1. Value ±1 gives ±Infinity, and anything beyond that gives NaN.
        val result = atanh(a)
        setVarOutValue("Result", result)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            NoOpConsumer.appendFuncDouble(this, builder, ", value=", a)
            bpBlock.logcat("LOGS", builder.append(", result=").append(result).toString())
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMathHCos(): BffBPBlock? {

    bpBlock.tryExecute {
        val a = getVarInFloatValue("Value") ?: throw java.lang.IllegalArgumentException("Value is missing")
        // cosh is never below 1 for finite input and overflows to Infinity once |Value| passes
        // roughly 710.
        val result = cosh(a)
        setVarOutValue("Result", result)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            NoOpConsumer.appendFuncDouble(this, builder, ", value=", a)
            bpBlock.logcat("LOGS", builder.append(", result=").append(result).toString())
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMathHSin(): BffBPBlock? {

    bpBlock.tryExecute {
        val a = getVarInFloatValue("Value") ?: throw java.lang.IllegalArgumentException("Value is missing")
        // sinh grows exponentially, so large |Value| saturates to ±Infinity; Value 0 gives 0.0.
        val result = sinh(a)
        setVarOutValue("Result", result)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            NoOpConsumer.appendFuncDouble(this, builder, ", value=", a)
            bpBlock.logcat("LOGS", builder.append(", result=").append(result).toString())
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMathHTan(): BffBPBlock? {

    bpBlock.tryExecute {
        val a = getVarInFloatValue("Value") ?: throw java.lang.IllegalArgumentException("Value is missing")
        // tanh stays within [-1, 1] and rounds to exactly ±1 for large |Value|, such as 25.
        val result = tanh(a)
        setVarOutValue("Result", result)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            NoOpConsumer.appendFuncDouble(this, builder, ", value=", a)
            bpBlock.logcat("LOGS", builder.append(", result=").append(result).toString())
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMathHypotenuse(): BffBPBlock? {

    bpBlock.tryExecute {
        // Inputs are read from P and Q. hypot returns sqrt(P² + Q²) without overflowing in the
        // intermediate squares; for example, P 3 and Q 4 give 5.0.
        val a = getVarInFloatValue("P") ?: throw java.lang.IllegalArgumentException("A is missing")
        val b = getVarInFloatValue("Q") ?: throw java.lang.IllegalArgumentException("B is missing")
        val result = hypot(a, b)
        setVarOutValue("Result", result)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            NoOpConsumer.appendFuncDouble(this, builder, ", a=", a)
            bpBlock.logcat("LOGS", builder.append(", b=").append(b).append(", result=").append(result).toString())
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMathRadToDeg(): BffBPBlock? {

    bpBlock.tryExecute {
        val a = getVarInFloatValue("Value") ?: throw java.lang.IllegalArgumentException("Value is missing")
        // Math.toDegrees multiplies by 180/π; for example, π becomes 180.0.
        val result = Math.toDegrees(a)
        setVarOutValue("Result", result)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            NoOpConsumer.appendFuncDouble(this, builder, ", value=", a)
            bpBlock.logcat("LOGS", builder.append(", result=").append(result).toString())
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMathSecant(): BffBPBlock? {

    bpBlock.tryExecute {
        val a = getVarInFloatValue("Value") ?: throw java.lang.IllegalArgumentException("Value is missing")
        // Value π/2 gives about 1.6e16 rather than Infinity, because cos(π/2) rounds to about
        // 6.1e-17 in Double.
        val result = sec(a)
        setVarOutValue("Result", result)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            NoOpConsumer.appendFuncDouble(this, builder, ", value=", a)
            bpBlock.logcat("LOGS", builder.append(", result=").append(result).toString())
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMathSin(): BffBPBlock? {

    bpBlock.tryExecute {
        val a = getVarInFloatValue("Value") ?: throw java.lang.IllegalArgumentException("Value is missing")
        // Value is in radians; for example, Value π/2 gives 1.0.
        val result = sin(a)
        setVarOutValue("Result", result)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            NoOpConsumer.appendFuncDouble(this, builder, ", value=", a)
            bpBlock.logcat("LOGS", builder.append(", result=").append(result).toString())
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMathTan(): BffBPBlock? {

    bpBlock.tryExecute {
        val a = getVarInFloatValue("Value") ?: throw java.lang.IllegalArgumentException("Value is missing")
        // Near odd multiples of π/2, tan returns large finite values of either sign instead of
        // throwing.
        val result = tan(a)
        setVarOutValue("Result", result)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            NoOpConsumer.appendFuncDouble(this, builder, ", value=", a)
            bpBlock.logcat("LOGS", builder.append(", result=").append(result).toString())
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMathVersine(): BffBPBlock? {

    bpBlock.tryExecute {
        val a = getVarInFloatValue("Value") ?: throw java.lang.IllegalArgumentException("Value is missing")
        // versin ranges over [0, 2] for finite input; for example, Value 0 gives 0.0 and Value π
        // gives 2.0.
        val result = versin(a)
        setVarOutValue("Result", result)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            NoOpConsumer.appendFuncDouble(this, builder, ", value=", a)
            bpBlock.logcat("LOGS", builder.append(", result=").append(result).toString())
        }
    }

    return bpBlock.nextBlock(bp)
}

/**
 * Reciprocal of tan. Double division never throws, so a tan result of 0.0 gives Infinity and -0.0
 * gives -Infinity.
 */
fun cot(angleInRadians: Double): Double {
    return 1.0 / tan(angleInRadians)
}

/**
 * Reciprocal of sin, with the same zero-division behaviour as cot; for example, an angle of 0.0
 * gives Infinity.
 */
fun csc(angleInRadians: Double): Double {
    return 1.0 / sin(angleInRadians)
}

/**
 * Reciprocal of cos. cos is never exactly zero at Double multiples of π/2, so results there are
 * huge but finite.
 */
fun sec(angleInRadians: Double): Double {
    return 1.0 / cos(angleInRadians)
}

/**
 * Because cos never exceeds 1, this is never negative for finite angles; NaN or infinite angles
 * give NaN.
 */
fun versin(angleInRadians: Double): Double {
    return 1.0 - cos(angleInRadians)
}
