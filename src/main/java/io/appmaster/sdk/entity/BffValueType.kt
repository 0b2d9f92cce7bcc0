/*
 * Gives integer codes for value types as compile-time constants, compared by equality. The codes
 * are not contiguous, with gaps such as 9–10 and 15–20.
 */
package io.appmaster.sdk.entity

object BffValueType {
    const val DEFAULT = 0
    const val INTEGER = 1
    const val BOOL = 2
    const val STRING = 3
    const val DATE_TIME = 4
    const val MODEL = 5
    const val ARRAY = 6
    const val ENUM_VALUE = 7
    const val FILE = 8
    const val DATE = 11
    const val TIME = 12
    const val TEXT = 13
    const val FLOAT = 14
    const val RANDOM_STRING = 21
    const val TIMESPAN = 26
    /**
     * Listed out of numeric order: JSON is 34, but BYTE (31) and DECIMAL (32) follow it.
     */
    const val JSON = 34
    const val BYTE = 31
    const val DECIMAL = 32
    const val GEO_POINT = 35
    const val GEO_LINE = 36
    const val GEO_POLYGON = 37
    const val GEO_PATH = 38
    const val GEO_BOX = 39
    const val GEO_CIRCLE = 40
    /**
     * Lies far above the other codes, so a range check over them misses it.
     */
    const val JSON_ARRAY = 634
}
