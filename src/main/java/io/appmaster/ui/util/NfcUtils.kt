package io.appmaster.ui.util

/**
 * Packs 8 booleans per byte, with the first one in the high bit, for example true followed by
 * seven false gives 0x80. Leftover booleans beyond a multiple of 8 are dropped.
 */
fun convertBoolArrayToByteArray(boolArr: BooleanArray): ByteArray? {
    return ByteArray(boolArr.size / 8).apply {
        forEachIndexed { idx, _ ->
            val offset = idx * 8
            var currentIt = 0
            var byte: Byte = 0

            do {
                if (boolArr[offset + currentIt])
                    byte = (byte.toInt() or (0x01 shl (7 - currentIt))).toByte()
                ++currentIt
            } while (currentIt < 8)

            this[idx] = byte
        }
    }
}

fun ByteArray.toInt(): List<Int> = map {
    it.toInt()
}
