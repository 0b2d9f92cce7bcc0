/*
 * Converts Int and Long values to and from big-endian byte arrays, and formats bytes as upper-case
 * hex.
 */
package io.appmaster.ui.util.ble

import java.nio.ByteBuffer

/**
 * ByteBuffer writes big-endian by default, so 1 gives [0, 0, 0, 1].
 */
internal fun Int.toByteArray() : ByteArray = ByteBuffer.allocate(Int.SIZE_BYTES).putInt(this).array()

internal fun Long.toByteArray() : ByteArray = ByteBuffer.allocate(Long.SIZE_BYTES).putLong(this).array()

/**
 * Only an array of exactly four bytes is read, most significant byte first; any other length
 * throws NumberFormatException.
 */
internal fun ByteArray.toInt(): Int = if (this.size == Int.SIZE_BYTES)  ByteBuffer.wrap(this).int else throw NumberFormatException("Integer value must contains ${Int.SIZE_BYTES} bytes")

internal fun ByteArray.toLong(): Long = if (this.size == Long.SIZE_BYTES)  ByteBuffer.wrap(this).long else throw NumberFormatException("Long value must contains ${Long.SIZE_BYTES} bytes")

/**
 * Upper-case hex digits, two per byte and no separator, for example [0x0A, 0xFF] gives "0AFF".
 */
fun toHexString(bytes: ByteArray): String = bytes.joinToString("") { "%02X".format(it) }
