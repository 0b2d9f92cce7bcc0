package io.appmaster.ui.util

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * The bitmap encoded as a lossless PNG.
 */
fun Bitmap.readBytes(): ByteArray {
    val stream = ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.PNG, 100, stream)
    return stream.toByteArray()
}
