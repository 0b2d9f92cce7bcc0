// Stand-in for the RenderScript Toolkit (com.google.android.renderscript.Toolkit), which is not
// served here. Written from this project's call site: blur(Bitmap, Int) returns a blurred copy of
// the bitmap, done here as a box blur (horizontal, then vertical) of the given radius in pixels.
package com.google.android.renderscript

import android.graphics.Bitmap

object Toolkit {

    /** Returns a blurred ARGB_8888 copy of [inputBitmap]; [radius] must be in 1..25. */
    fun blur(inputBitmap: Bitmap, radius: Int): Bitmap {
        require(radius in 1..25) { "The radius should be between 1 and 25. $radius provided." }
        val width = inputBitmap.width
        val height = inputBitmap.height
        val pixels = IntArray(width * height)
        inputBitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        val rows = IntArray(pixels.size)
        for (y in 0 until height) {
            boxBlurLine(pixels, rows, y * width, 1, width, radius)
        }
        val out = IntArray(pixels.size)
        for (x in 0 until width) {
            boxBlurLine(rows, out, x, width, height, radius)
        }

        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        output.setPixels(out, 0, width, 0, 0, width, height)
        return output
    }

    /**
     * Averages each pixel of one line (count pixels from start, step apart) with the radius pixels
     * on each side; pixels past the ends repeat the edge pixel.
     */
    private fun boxBlurLine(src: IntArray, dst: IntArray, start: Int, step: Int, count: Int, radius: Int) {
        val window = 2 * radius + 1
        var a = 0
        var r = 0
        var g = 0
        var b = 0
        fun pixel(i: Int): Int = src[start + i.coerceIn(0, count - 1) * step]
        for (i in -radius..radius) {
            val p = pixel(i)
            a += p ushr 24
            r += (p shr 16) and 0xFF
            g += (p shr 8) and 0xFF
            b += p and 0xFF
        }
        for (i in 0 until count) {
            dst[start + i * step] =
                ((a / window) shl 24) or ((r / window) shl 16) or ((g / window) shl 8) or (b / window)
            val outgoing = pixel(i - radius)
            val incoming = pixel(i + radius + 1)
            a += (incoming ushr 24) - (outgoing ushr 24)
            r += ((incoming shr 16) and 0xFF) - ((outgoing shr 16) and 0xFF)
            g += ((incoming shr 8) and 0xFF) - ((outgoing shr 8) and 0xFF)
            b += (incoming and 0xFF) - (outgoing and 0xFF)
        }
    }
}
