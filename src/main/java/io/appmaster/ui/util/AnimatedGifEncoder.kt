package io.appmaster.ui.util

import android.graphics.Bitmap
import java.io.IOException
import java.io.OutputStream

/**
 * Writes bitmaps as the frames of a GIF89a stream: start(stream), addFrame(bitmap) for each frame,
 * then finish(). The screen size is taken from the first frame. A frame with at most 256 colours
 * keeps them exactly; otherwise its colours are mapped onto a fixed 6x7x6 colour cube. Alpha is
 * ignored. Each call returns false when the encoder is not started or writing fails.
 */
class AnimatedGifEncoder {
    private var out: OutputStream? = null
    private var width = 0
    private var height = 0
    private var firstFrame = true

    /** Delay shown after each frame, in hundredths of a second. */
    var delay = 0

    /** Loop count written when more than one frame is added; 0 loops forever. */
    var repeat = 0

    private var frameCount = 0

    fun start(os: OutputStream?): Boolean {
        if (os == null) return false
        out = os
        firstFrame = true
        frameCount = 0
        return try {
            writeString("GIF89a")
            true
        } catch (e: IOException) {
            false
        }
    }

    fun addFrame(bitmap: Bitmap?): Boolean {
        val os = out ?: return false
        if (bitmap == null) return false
        return try {
            if (firstFrame) {
                width = bitmap.width
                height = bitmap.height
            }
            val w = minOf(width, bitmap.width)
            val h = minOf(height, bitmap.height)
            val pixels = IntArray(w * h)
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
            val (palette, indices) = quantize(pixels)

            if (firstFrame) {
                writeLogicalScreenDescriptor()
                writeColorTable(palette)
            }
            if (frameCount == 1) writeNetscapeExt()
            writeGraphicControlExt()
            writeImageDescriptor(w, h, !firstFrame)
            if (!firstFrame) writeColorTable(palette)
            LzwWriter(os).encode(indices)
            firstFrame = false
            frameCount++
            true
        } catch (e: IOException) {
            false
        }
    }

    fun finish(): Boolean {
        val os = out ?: return false
        return try {
            os.write(0x3b)
            os.flush()
            out = null
            true
        } catch (e: IOException) {
            false
        }
    }

    /** Returns a 256-entry RGB palette and one palette index per pixel. */
    private fun quantize(pixels: IntArray): Pair<IntArray, ByteArray> {
        val palette = IntArray(256)
        val indices = ByteArray(pixels.size)
        val exact = HashMap<Int, Int>()
        for (p in pixels) {
            val rgb = p and 0xffffff
            if (!exact.containsKey(rgb)) {
                if (exact.size == 256) break
                exact[rgb] = exact.size
            }
        }
        if (exact.size <= 256 && pixels.all { exact.containsKey(it and 0xffffff) }) {
            exact.forEach { (rgb, index) -> palette[index] = rgb }
            for (i in pixels.indices) indices[i] = exact.getValue(pixels[i] and 0xffffff).toByte()
        } else {
            for (r in 0 until 6) for (g in 0 until 7) for (b in 0 until 6) {
                palette[(r * 7 + g) * 6 + b] = ((r * 255 / 5) shl 16) or ((g * 255 / 6) shl 8) or (b * 255 / 5)
            }
            for (i in pixels.indices) {
                val p = pixels[i]
                val r = ((p shr 16 and 0xff) * 5 + 127) / 255
                val g = ((p shr 8 and 0xff) * 6 + 127) / 255
                val b = ((p and 0xff) * 5 + 127) / 255
                indices[i] = ((r * 7 + g) * 6 + b).toByte()
            }
        }
        return palette to indices
    }

    private fun writeLogicalScreenDescriptor() {
        writeShort(width)
        writeShort(height)
        // Global colour table present, 8 bits of colour resolution, 256 entries.
        out!!.write(0x80 or 0x70 or 0x07)
        out!!.write(0) // background colour index
        out!!.write(0) // pixel aspect ratio
    }

    private fun writeColorTable(palette: IntArray) {
        val os = out!!
        for (rgb in palette) {
            os.write(rgb shr 16 and 0xff)
            os.write(rgb shr 8 and 0xff)
            os.write(rgb and 0xff)
        }
    }

    private fun writeNetscapeExt() {
        val os = out!!
        os.write(0x21)
        os.write(0xff)
        os.write(11)
        writeString("NETSCAPE2.0")
        os.write(3)
        os.write(1)
        writeShort(repeat)
        os.write(0)
    }

    private fun writeGraphicControlExt() {
        val os = out!!
        os.write(0x21)
        os.write(0xf9)
        os.write(4)
        os.write(0) // no transparency, no disposal
        writeShort(delay)
        os.write(0) // transparent colour index (unused)
        os.write(0)
    }

    private fun writeImageDescriptor(w: Int, h: Int, localTable: Boolean) {
        val os = out!!
        os.write(0x2c)
        writeShort(0)
        writeShort(0)
        writeShort(w)
        writeShort(h)
        os.write(if (localTable) 0x80 or 0x07 else 0)
    }

    private fun writeShort(value: Int) {
        out!!.write(value and 0xff)
        out!!.write(value shr 8 and 0xff)
    }

    private fun writeString(s: String) {
        for (c in s) out!!.write(c.code)
    }

    /** GIF variant of LZW with 8-bit symbols and codes of up to 12 bits, written in sub-blocks. */
    private class LzwWriter(private val os: OutputStream) {
        private val block = ByteArray(255)
        private var blockSize = 0
        private var bitBuffer = 0
        private var bitCount = 0

        fun encode(indices: ByteArray) {
            val minCodeSize = 8
            val clearCode = 1 shl minCodeSize
            val endCode = clearCode + 1
            os.write(minCodeSize)

            val table = HashMap<Int, Int>()
            var codeSize = minCodeSize + 1
            var nextCode = endCode + 1
            writeCode(clearCode, codeSize)

            if (indices.isNotEmpty()) {
                var prefix = indices[0].toInt() and 0xff
                for (i in 1 until indices.size) {
                    val c = indices[i].toInt() and 0xff
                    val key = (prefix shl 8) or c
                    val found = table[key]
                    if (found != null) {
                        prefix = found
                        continue
                    }
                    writeCode(prefix, codeSize)
                    if (nextCode < 4096) {
                        table[key] = nextCode++
                        if (nextCode > (1 shl codeSize) && codeSize < 12) codeSize++
                    } else {
                        writeCode(clearCode, codeSize)
                        table.clear()
                        codeSize = minCodeSize + 1
                        nextCode = endCode + 1
                    }
                    prefix = c
                }
                writeCode(prefix, codeSize)
                // The reader adds one more entry after this last code and may widen its codes.
                if (nextCode == (1 shl codeSize) && codeSize < 12) codeSize++
            }
            writeCode(endCode, codeSize)
            if (bitCount > 0) addByte(bitBuffer and 0xff)
            flushBlock()
            os.write(0) // block terminator
        }

        private fun writeCode(code: Int, size: Int) {
            bitBuffer = bitBuffer or (code shl bitCount)
            bitCount += size
            while (bitCount >= 8) {
                addByte(bitBuffer and 0xff)
                bitBuffer = bitBuffer ushr 8
                bitCount -= 8
            }
        }

        private fun addByte(b: Int) {
            block[blockSize++] = b.toByte()
            if (blockSize == 255) flushBlock()
        }

        private fun flushBlock() {
            if (blockSize > 0) {
                os.write(blockSize)
                os.write(block, 0, blockSize)
                blockSize = 0
            }
        }
    }
}
