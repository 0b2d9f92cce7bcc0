/*
 * Implements image-editing blocks that run on BffBPData. Each block reads an "image" file variable
 * and its parameters, hands the bytes to a helper below, and writes the result to the "image"
 * output together with image.copy(). Every body runs inside tryExecute. Any exception, from a
 * missing input, a range check, a `!!` or the helper, is turned into setResult(false, it).
 * nextBlock() is returned either way, so a failed step does not halt the chain. Each helper
 * decodes the bytes with BitmapFactory, transforms the Bitmap and re-encodes it. All helpers
 * except convertImage write JPEG at quality 100, so any transparency is lost.
 */
package io.appmaster.ui.welvidex.blocks

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import com.google.android.renderscript.Toolkit
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsImageFormat
import io.appmaster.sdk.entity.bps.companents.BpsImageQuality
import io.appmaster.ui.app.isRPlus
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.util.AnimatedGifEncoder
import java.io.ByteArrayOutputStream

suspend fun BffBPData.BlockBlurImage(): BffBPBlock? {
    tryExecute(
        error = {
            setResult(false, it)
        }
    ) {
        val image = getVarInFileValue("image") ?: throw IllegalArgumentException("Image is missing")
        // Defaults to 15 when the input is absent. `1L until 26L` excludes 26, so 25 is accepted
        // and 26 or 0 fails the block.
        val radius = getVarInIntValue("radius") ?: 15L
        if (radius !in 1L until 26L) throw IllegalStateException("Radius should be in 1..25 range")

        // A file value without bytes throws here, and the block reports false instead of blurring.
        val imageByteArray = image.byteArray!!
        val newBytes = blurImage(imageByteArray, radius.toInt())

        val originalSize = image.byteArray?.size
        image.countSize(newBytes)

        setVarOutValue("image", image.copy(), newBytes)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                "Block: ${bpBlock.funcName}, radius=${radius}, originalBytesSize=${originalSize}, blurBytesSize=${newBytes.size}"
            )
        }
        setResult(true)
    }

    return nextBlock()
}

suspend fun BffBPData.BlockConvertImage(): BffBPBlock? {
    tryExecute(
        error = {
            setResult(false, it)
        }
    ) {
        val image = getVarInFileValue("image") ?: throw IllegalArgumentException("Image is missing")
        // The format is matched by exact jsonName against the enum. An absent or unrecognised
        // string fails the block before any decoding.
        val formatString = getVarInValue("format")
        val format = BpsImageFormat.values().find {
            it.jsonName == formatString
        } ?: throw IllegalArgumentException("Format is missing")
        val quality = getVarInIntValue("quality") ?: 75L
        // Quality defaults to 75. `0L until 101L` accepts 0 through 100 inclusive, so 101 fails.
        if (quality !in 0L until 101L) throw IllegalStateException("Quality should be in 0..100 range")

        val originalSize = image.byteArray?.size
        val newBytes = convertImage(image.byteArray!!, format, quality.toInt())
        // Called before countSize and before the copy is taken, so the output copy carries this
        // change.
        image.updateName(format)
        image.countSize(newBytes)

        setVarOutValue("image", image.copy(), newBytes)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                "Block: ${bpBlock.funcName}, format=${format}, quality=${quality}, originalBytesSize=${originalSize}, convertedBytesSize=${newBytes.size}"
            )
        }
        setResult(true)
    }

    return nextBlock()
}

suspend fun BffBPData.BlockCropImage(): BffBPBlock? {
    tryExecute(
        error = {
            setResult(false, it)
        }
    ) {
        val image = getVarInFileValue("image") ?: throw IllegalArgumentException("Image is missing")
        // With no inputs the block crops a 100x100 area from the top-left corner. cropImage clamps
        // that area to the image.
        val x = getVarInIntValue("x") ?: 0L
        val y = getVarInIntValue("y") ?: 0L
        val width = getVarInIntValue("width") ?: 100L
        val height = getVarInIntValue("height") ?: 100L

        val newBytes = cropImage(image.byteArray!!, x.toInt(), y.toInt(), width.toInt(), height.toInt())

        val originalSize = image.byteArray?.size
        image.countSize(newBytes)

        setVarOutValue("image", image.copy(), newBytes)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                "Block: ${bpBlock.funcName}, x=${x}, y=${y}, width=${width}, height=${height}, originalBytesSize=${originalSize}, cropBytesSize=${newBytes.size}"
            )
        }
        setResult(true)
    }

    return nextBlock()
}

suspend fun BffBPData.BlockFlipImage(): BffBPBlock? {
    tryExecute(
        error = {
            setResult(false, it)
        }
    ) {
        val image = getVarInFileValue("image") ?: throw IllegalArgumentException("Image is missing")
        // With both flags false the pixels are unchanged, but the bytes are still re-encoded as
        // JPEG at quality 100.
        val flipVertical = getVarInBoolValue("vertical") ?: false
        val flipHorizontal = getVarInBoolValue("horizontal") ?: false

        val newBytes = flipImage(image.byteArray!!, flipVertical, flipHorizontal)

        val originalSize = image.byteArray?.size
        image.countSize(newBytes)

        setVarOutValue("image", image.copy(), newBytes)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                "Block: ${bpBlock.funcName}, vertical=${flipVertical}, horizontal=${flipHorizontal}, originalBytesSize=${originalSize}, flipBytesSize=${newBytes.size}"
            )
        }
        setResult(true)
    }

    return nextBlock()
}

suspend fun BffBPData.BlockOptimizeImage(): BffBPBlock? {
    tryExecute(
        error = {
            setResult(false, it)
        }
    ) {
        val image = getVarInFileValue("image") ?: throw IllegalArgumentException("Image is missing")
        // Checked up front so a missing byte array fails with this message rather than at the `!!`
        // below.
        if (image.byteArray == null) throw NullPointerException("Image model does not have bytes")
        val qualityString = getVarInValue("quality")
        // The quality is an enum looked up by jsonName. Its intValue, not the string, becomes the
        // JPEG quality.
        val quality = BpsImageQuality.values().find {
            it.jsonName == qualityString
        } ?: throw IllegalArgumentException("Quality is missing")

        // Re-encode the image as JPEG at the chosen quality, keeping its dimensions
        val imageByteArray = image.byteArray!!
        val bitmap = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.size)
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width, bitmap.height, false)
        val outputStream = ByteArrayOutputStream()
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality.intValue, outputStream)
        val newBytes = outputStream.toByteArray()

        val originalSize = image.byteArray?.size
        image.countSize(newBytes)

        setVarOutValue("image", image.copy(), newBytes)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                "Block: ${bpBlock.funcName}, quality=${quality}, originalBytesSize=${originalSize}, optimizedBytesSize=${newBytes.size}"
            )
        }
        setResult(true)
    }

    return nextBlock()
}

suspend fun BffBPData.BlockResizeImage(): BffBPBlock? {
    tryExecute(
        error = {
            setResult(false, it)
        }
    ) {
        val image = getVarInFileValue("image") ?: throw IllegalArgumentException("Image is missing")
        if (image.byteArray == null) throw NullPointerException("Image model does not have bytes")
        // Unlike the other blocks, both bounds are required, and an absent one fails the block.
        val maxWidth = getVarInIntValue("max_width") ?: throw IllegalArgumentException("Max Width is missing")
        val maxHeight = getVarInIntValue("max_height") ?: throw IllegalArgumentException("Max Height is missing")

        val newBytes = resizeImage(image.byteArray!!, maxWidth.toInt(), maxHeight.toInt())

        val originalSize = image.byteArray?.size
        image.countSize(newBytes)

        setVarOutValue("image", image.copy(), newBytes)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                "Block: ${bpBlock.funcName}, originalBytesSize=${originalSize}, resizedBytesSize=${newBytes.size}"
            )
        }
        setResult(true)
    }

    return nextBlock()
}

suspend fun BffBPData.BlockRotateImage(): BffBPBlock? {
    tryExecute(
        error = {
            setResult(false, it)
        }
    ) {
        val image = getVarInFileValue("image") ?: throw IllegalArgumentException("Image is missing")
        val angle = getVarInIntValue("angle") ?: throw IllegalArgumentException("Angle is missing")
        // Defaults to false here, although rotateImage's own default is true. By default this
        // block therefore keeps the original canvas size.
        val fitSize = getVarInBoolValue("fit_size") ?: false

        val newBytes = rotateImage(image.byteArray!!, angle.toInt(), fitSize)

        val originalSize = image.byteArray?.size
        image.countSize(newBytes)

        setVarOutValue("image", image.copy(), newBytes)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                "Block: ${bpBlock.funcName}, angle=${angle}, fitSize=${fitSize}, originalBytesSize=${originalSize}, rotateBytesSize=${newBytes.size}"
            )
        }
        setResult(true)
    }

    return nextBlock()
}

/**
 * Undecodable bytes make decodeByteArray return null, and the next use throws. The calling block
 * turns that into a failed result.
 */
private fun cropImage(bs: ByteArray, x: Int, y: Int, width: Int, height: Int): ByteArray {
    val bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.size)
    val cropRect = Rect(x, y, x + width, y + height)
    // Clamps the requested area to the bitmap. For a 200x150 image, x=150, y=100, 100x100 becomes
    // (150,100)-(200,150), a 50x50 crop. If the areas do not overlap, intersect leaves the
    // rectangle unchanged. createBitmap then throws for out-of-bounds values.
    cropRect.intersect(0, 0, bitmap.width, bitmap.height)
    val croppedBitmap = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height())

    val outputStream = ByteArrayOutputStream()
    croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)

    return outputStream.toByteArray()
}

private fun resizeImage(bs: ByteArray, maxWidth: Int, maxHeight: Int): ByteArray {
    val bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.size)
    val bitmapWidth = bitmap.width
    val bitmapHeight = bitmap.height
    // The ratios are float so integer division does not truncate them to 0.
    val widthRatio = maxWidth / bitmapWidth.toFloat()
    val heightRatio = maxHeight / bitmapHeight.toFloat()
    // Taking the smaller ratio keeps the aspect ratio inside both bounds. For example, 400x200
    // into 100x100 gives ratios 0.25 and 0.5, so the output is 100x50. A 50x50 image into 100x100
    // scales up by 2 to 100x100.
    val scaleRatio = minOf(widthRatio, heightRatio)

    // toInt truncates. A result of 0 makes createScaledBitmap throw, which the block reports as
    // failure.
    val scaledWidth = (bitmapWidth * scaleRatio).toInt()
    val scaledHeight = (bitmapHeight * scaleRatio).toInt()
    // Passing true enables bilinear filtering for the scaled pixels.
    val resizedBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)

    val outputStream = ByteArrayOutputStream()
    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)

    return outputStream.toByteArray()
}

fun blurImage(inputByteArray: ByteArray, radius: Int): ByteArray {
    val inputBitmap = BitmapFactory.decodeByteArray(inputByteArray, 0, inputByteArray.size)
    // Toolkit.blur returns a new bitmap. The block has already limited radius to 1..25 before this
    // call.
    val blurredBitmap = Toolkit.blur(inputBitmap, radius)

    val outputStream = ByteArrayOutputStream()
    blurredBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)

    return outputStream.toByteArray()
}

fun convertImage(inputByteArray: ByteArray, format: BpsImageFormat, quality: Int = 75): ByteArray {
    val bitmap = BitmapFactory.decodeByteArray(inputByteArray, 0, inputByteArray.size)
    val outputStream = ByteArrayOutputStream()

    when (format) {
        // PNG is lossless, so Android ignores the quality value for this format.
        BpsImageFormat.PNG -> bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream)
        BpsImageFormat.JPG -> bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        BpsImageFormat.WEBP -> {
            bitmap.compress(
                if (isRPlus()) {
                    Bitmap.CompressFormat.WEBP_LOSSLESS
                } else {
                    @Suppress("DEPRECATION")
                    Bitmap.CompressFormat.WEBP
                },
                quality,
                outputStream
            )
        }
        BpsImageFormat.GIF -> {
            // Writes a single-frame GIF through AnimatedGifEncoder. The quality parameter has no
            // effect on this branch.
            val gifEncoder = AnimatedGifEncoder()
            gifEncoder.start(outputStream)
            gifEncoder.addFrame(bitmap)
            gifEncoder.finish()
        }
        // These formats throw, so the block fails with this message. Any other enum value writes
        // nothing, and the function returns an empty array.
        BpsImageFormat.AVIF -> {
            throw UnsupportedOperationException("AVIF format is not supported on Android.")
        }
        BpsImageFormat.HEIC -> {
            throw UnsupportedOperationException("HEIC format is not supported on Android.")
        }
        else -> {}
    }

    return outputStream.toByteArray()
}

fun flipImage(inputByteArray: ByteArray, vertical: Boolean = false, horizontal: Boolean = false): ByteArray {
    val bitmap = BitmapFactory.decodeByteArray(inputByteArray, 0, inputByteArray.size)

    // A scale of -1 mirrors about that axis. Flipping both axes gives the same pixels as a
    // 180-degree rotation.
    val matrix = Matrix().apply {
        postScale(
            if (horizontal) -1f else 1f,
            if (vertical) -1f else 1f,
        )
    }

    // createBitmap applies the matrix to the whole source and places the result at the origin, so
    // the negative scale does not shift the image out of bounds.
    val rotatedBitmap = Bitmap.createBitmap(
        bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
    )

    val outputStream = ByteArrayOutputStream()
    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)

    return outputStream.toByteArray()
}

fun rotateImage(inputByteArray: ByteArray, angle: Int, fitSize: Boolean = true): ByteArray {
    val bitmap = BitmapFactory.decodeByteArray(inputByteArray, 0, inputByteArray.size)
    val matrix = Matrix()
    // Any angle is accepted. For angles that are not multiples of 90, with fitSize the output grows
    // to enclose the rotated image, e.g. 100x100 at 45 degrees becomes about 141x141, and the
    // corners hold no source pixels; without fitSize the centre is cut back to the original size.
    matrix.postRotate(angle.toFloat())
    // The matrix output is sized to the bounding box of the rotated source. At 90 degrees, a
    // 200x100 image becomes 100x200.
    val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    // When fitSize is false, the rotated image is centred on a new canvas of the original size.
    // For 200x100 at 90 degrees the rotated bitmap is 100x200. It is drawn at offset (50, -50), so
    // 50 rows are cut top and bottom, and 50-pixel bands at the left and right hold no source
    // pixels.
    val resultBitmap = if (fitSize) rotatedBitmap else Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888).also {
        Canvas(it).drawBitmap(rotatedBitmap, (bitmap.width - rotatedBitmap.width) / 2f, (bitmap.height - rotatedBitmap.height) / 2f, null)
    }
    val outputStream = ByteArrayOutputStream()
    resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
    return outputStream.toByteArray()
}
