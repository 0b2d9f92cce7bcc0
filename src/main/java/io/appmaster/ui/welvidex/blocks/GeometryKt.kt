/*
 * Geometry blocks for a block-program runtime, written as extension functions on BffBPData. Each
 * block reads named input variables, validates them, computes or repacks geo values, logs when
 * logcat display is enabled, writes named outputs, and returns nextBlock() to continue the
 * program. Points, circles and arrays are BpsGeoPoint values or lists of them. The Make and Expand
 * blocks are paired: for example, MakeGeoBox writes the "box" array that ExpandGeoBox reads back
 * into "a" and "b". Only the distance, DMS-to-DD, area and intersection blocks call
 * setResult(true).
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsGeoPoint
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.GeoIntersection
import io.appmaster.ui.core.CoreApplication
import java.util.Locale
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Earth's radius in meters, shared by the distance and area blocks. It is an Int, so in any
 * product the Double operand must come first; 6371000 squared in Int arithmetic would overflow.
 */
const val EARTH_RADIUS = 6371000 // радиус Земли (метры)

suspend fun BffBPData.BlockCalculateDistance(): BffBPBlock? {
    // Where an error handler is passed, it records a false result together with the error.
    tryExecute(
        error = { error -> setResult(false, error) }
    ) {
        val a = getVarInGeoPointValue("a") ?: throw IllegalArgumentException("a is missing")
        val b = getVarInGeoPointValue("b") ?: throw IllegalArgumentException("b is missing")

        val latDistance = Math.toRadians(b.lat - a.lat)
        val lonDistance = Math.toRadians(b.lon - a.lon)
        // Haversine term. For a=(0,0) and b=(0,1): latDistance is 0 and lonDistance is 0.017453,
        // so x = sin²(0.0087266) ≈ 7.615e-5. The next line then gives 2·6371000·0.0087266 ≈ 111195
        // m.
        val x = sin(latDistance / 2) * sin(latDistance / 2) +
                cos(Math.toRadians(a.lat)) * cos(Math.toRadians(b.lat)) *
                sin(lonDistance / 2) * sin(lonDistance / 2)
        val distance =
            EARTH_RADIUS * 2 * atan2(sqrt(x), sqrt(1 - x)) // Формула Хаверсина

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS",
                "Block: ${bpBlock.funcName}, a=$a, b=$b, success=true, distance=$distance"
            )
        }

        setVarOutValue("distance", distance)
        setResult(true)
    }
    return nextBlock()
}

/**
 * Copies the geo-point array held in varName to the fixed output "points", so callers choose which
 * input to unpack.
 */
suspend fun BffBPData.BlockExpandGeoArray(varName: String): BffBPBlock? {
    tryExecute(
    ) {
        val points = getVarInGeoPointArrayValue(varName)
            ?: throw IllegalArgumentException("$varName is missing")

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS",
                "Block: ${bpBlock.funcName}, points=$points"
            )
        }

        setVarOutGeoPointArrayValue("points", points)
    }
    return nextBlock()
}

suspend fun BffBPData.BlockExpandGeoBox(): BffBPBlock? {
    tryExecute(
    ) {
        val box = getVarInGeoPointArrayValue("box") ?: throw IllegalArgumentException("Box is missing")
        // Exactly two corners are required, matching the two-element list that BlockMakeGeoBox
        // produces.
        require(box.size == 2) { "Box array must have exactly 2 elements" }

        val a = box[0]
        val b = box[1]

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS",
                "Block: ${bpBlock.funcName}, box=$box, a=$a, b=$b"
            )
        }

        setVarOutValue("a", a)
        setVarOutValue("b", b)
    }
    return nextBlock()
}

suspend fun BffBPData.BlockExpandGeoCircle(): BffBPBlock? {
    tryExecute(
    ) {
        val circle = getVarInGeoPointValue("circle") ?: throw IllegalArgumentException("Circle is missing")

        // Builds a plain point from only the circle's lat and lon, and exposes the radius as its
        // own output.
        val point = BpsGeoPoint(circle.lat, circle.lon)
        val radius = circle.radius

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS",
                "Block: ${bpBlock.funcName}, circle=$circle, point=$point, radius=$radius"
            )
        }

        setVarOutValue("point", point)
        setVarOutValue("radius", radius)
    }
    return nextBlock()
}

suspend fun BffBPData.BlockExpandGeoPoint(): BffBPBlock? {
    tryExecute(
    ) {
        val point = getVarInGeoPointValue("point") ?: throw IllegalArgumentException("Point is missing")

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS",
                "Block: ${bpBlock.funcName}, latitude=${point.lat}, longitude=${point.lon}"
            )
        }

        setVarOutValue("latitude", point.lat)
        setVarOutValue("longitude", point.lon)
    }
    return nextBlock()
}

suspend fun BffBPData.BlockGeoDDToDMS(): BffBPBlock? {
    tryExecute(
        error = { error -> setResult(false, error) }
    ) {
        val decimalDegrees = getVarInFloatValue("value") ?: throw IllegalArgumentException("Value is missing")

        // toInt truncates toward zero. The sign is taken from decimalDegrees in the format call,
        // so -0.5 still prints as "-0° 30' 0.00\"".
        val degrees = decimalDegrees.toInt()
        // Minutes and seconds use the absolute fraction. For 12.5125, the fraction is 0.5125;
        // times 60 gives 30.75, so minutes is 30 and seconds is 0.75·60 = 45.00, giving "12° 30'
        // 45.00\"".
        val minutes = (abs(decimalDegrees - degrees) * 60).toInt()
        val seconds = ((abs(decimalDegrees - degrees) * 60) - minutes) * 60

        // Locale.ENGLISH forces a dot as the decimal separator for seconds, whatever the device
        // locale is.
        val result = String.format(Locale.ENGLISH, "%s%d° %02d' %.2f\"", if (decimalDegrees < 0) "-" else "", abs(degrees), minutes, seconds)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS",
                "Block: ${bpBlock.funcName}, value=$decimalDegrees, result=$result"
            )
        }

        setVarOutValue("value", result)
    }
    return nextBlock()
}

suspend fun BffBPData.BlockGeoDMSToDD(): BffBPBlock? {
    tryExecute(
        error = { error -> setResult(false, error) }
    ) {
        val dms = getVarInValue("value") ?: throw IllegalArgumentException("Value is missing")

        // Splitting "12° 30' 45\"" on the three symbols gives "12", " 30", " 45" and a trailing
        // empty string, which dropLastWhile removes. Double parsing ignores the leading spaces. An
        // input with fewer than three parts fails at indexing.
        val parts = dms.split("[°'\"]".toRegex())
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()
        val degrees = parts[0].toDouble()
        val minutes = parts[1].toDouble()
        val seconds = parts[2].toDouble()

        // 12 + 30/60 + 45/3600 = 12.5125. Values above 180 or below -180 are rejected.
        val sign = if (parts[0].trim().startsWith("-")) -1.0 else 1.0
        val value = sign * (abs(degrees) + (minutes / 60) + (seconds / 3600))
        if (value > 180 || value < -180) throw IllegalArgumentException("Invalid DMS value")

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS",
                "Block: ${bpBlock.funcName}, value=$dms, result=$value"
            )
        }

        setVarOutValue("value", value)
        setResult(true)
    }
    return nextBlock()
}

suspend fun BffBPData.BlockGeomArea(): BffBPBlock? {
    tryExecute(
    ) {
        val polygon = getVarInGeoPointArrayValue("polygon") ?: throw IllegalArgumentException("Polygon is missing")

        var area = 0.0
        val n = polygon.size

        // Shoelace sum over lon/lat pairs, wrapping the last vertex back to the first through the
        // modulo. An empty polygon skips the loop and yields 0. A single point, or two points,
        // contribute terms that cancel to 0.
        for (i in 0 until n) {
            val j = (i + 1) % n
            area = area + polygon[i].lon * polygon[j].lat - polygon[j].lon * polygon[i].lat
        }
        area = abs(area) / 2.0
        // Converts square degrees to square meters by scaling each degree by R·π/180 ≈ 111195 m. A
        // 1°×1° square, with shoelace area 1, becomes about 1.236e10 m².
        area = area * EARTH_RADIUS * EARTH_RADIUS * (Math.PI / 180) * (Math.PI / 180)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS",
                "Block: ${bpBlock.funcName}, polygon=$polygon, area=$area m²"
            )
        }

        setVarOutValue("area", area)
        setResult(true)
    }
    return nextBlock()
}

suspend fun BffBPData.BlockGeomDetectIntersection(): BffBPBlock? {
    tryExecute(
        error = { error -> setResult(false, error) }
    ) {
        // Each operand is tried first as a single point, wrapped in a one-element list, and then
        // as a point array. Either shape can therefore reach GeoIntersection.
        val a = getVarInGeoPointValue("a")?.let { listOf(it) }
            ?: getVarInGeoPointArrayValue("a") ?: throw IllegalArgumentException("a is missing")
        val b = getVarInGeoPointValue("b")?.let { listOf(it) }
            ?: getVarInGeoPointArrayValue("b") ?: throw IllegalArgumentException("b is missing")

        // The declared variable types tell detectIntersection how to interpret each list, for
        // example as a point, circle or polygon.
        val aType = getVarInRelevantType("a") ?: throw IllegalArgumentException("a is missing")
        val bType = getVarInRelevantType("b") ?: throw IllegalArgumentException("b is missing")

        val intersects = GeoIntersection.detectIntersection(a, b, aType.valueType, bType.valueType)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS",
                "Block: ${bpBlock.funcName}, a=$a, b=$b, aType=${aType.valueType}, bType=${bType.valueType}, intersects=$intersects"
            )
        }

        setVarOutValue("intersects", intersects)
        setResult(true)
    }
    return nextBlock()
}

/**
 * The output variable name is given by outId. A maxSize of -1 accepts any length; any other value
 * demands exactly that many points, with no upper-bound-only check.
 */
suspend fun BffBPData.BlockMakeGeoArray(outId: String, maxSize: Int = -1): BffBPBlock? {
    tryExecute(
    ) {
        val points = getVarInGeoPointArrayValue("points") ?: throw IllegalArgumentException("Points is missing")
        require(maxSize == -1 || points.size == maxSize) { "Points array must have exactly $maxSize elements" }

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS",
                "Block: ${bpBlock.funcName}, ${outId}=$points"
            )
        }

        setVarOutGeoPointArrayValue(outId, points)
    }
    return nextBlock()
}

suspend fun BffBPData.BlockMakeGeoBox(): BffBPBlock? {
    tryExecute(
    ) {
        val a = getVarInGeoPointValue("a") ?: throw IllegalArgumentException("a is missing")
        val b = getVarInGeoPointValue("b") ?: throw IllegalArgumentException("b is missing")

        // Box order is preserved: a becomes index 0 and b becomes index 1, which is the order
        // ExpandGeoBox reads them back.
        val result = listOf(a, b)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS",
                "Block: ${bpBlock.funcName}, a=$a, b=$b, result=$result"
            )
        }

        setVarOutGeoPointArrayValue("box", result)
    }
    return nextBlock()
}

suspend fun BffBPData.BlockMakeGeoCircle(): BffBPBlock? {
    tryExecute(
    ) {
        val point = getVarInGeoPointValue("point") ?: throw IllegalArgumentException("Point is missing")
        val radius = getVarInFloatValue("radius") ?: throw IllegalArgumentException("Radius is missing")

        // The circle is the same point type carrying a radius. Lat and lon come from the point,
        // and any radius the input point already held is replaced.
        val result = point.copy(_radius = radius)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS",
                "Block: ${bpBlock.funcName}, point=$point, radius=$radius, result=$result"
            )
        }

        setVarOutValue("circle", result)
    }
    return nextBlock()
}

suspend fun BffBPData.BlockMakeGeoPoint(): BffBPBlock? {
    tryExecute(
    ) {
        val latitude = getVarInFloatValue("latitude") ?: throw IllegalArgumentException("Latitude is missing")
        val longitude = getVarInFloatValue("longitude") ?: throw IllegalArgumentException("Longitude is missing")

        // No range check is applied to latitude or longitude here.
        val point = BpsGeoPoint(latitude, longitude)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS",
                "Block: ${bpBlock.funcName}, result=$point"
            )
        }

        setVarOutValue("point", point)
    }
    return nextBlock()
}
