/*
 * Decodes an image source into a BitmapDrawable with BitmapFactory in one synchronous call. The
 * stream is read through a buffered wrapper. A bounds-only decode on a peeked copy yields the size
 * and MIME type, and EXIF data gives the orientation. The request options then choose the config,
 * color space and sampling before the full decode. Errors recorded by the wrapper are rethrown
 * after each reading step, and the result reports whether the image was downsampled or scaled.
 */
package decode

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import coil.decode.BitmapFactoryDecoder
import coil.decode.DecodeResult
import coil.decode.DecodeUtils
import coil.decode.ExifUtils
import coil.decode.ResourceMetadata
import coil.decode.isRotated
import coil.decode.isSwapped
import coil.size.isOriginal
import coil.util.toPx
import coil.util.toSoftware
import compat.Api26
import okio.buffer
import kotlin.math.roundToInt

class BitmapDecodeLambda(@JvmField val decoder: BitmapFactoryDecoder) : () -> DecodeResult {

    override fun invoke(): DecodeResult {
        val options = BitmapFactory.Options()
        val imageSource = decoder.a
        val source = imageSource.source()
        // Read errors are kept in counter.b and rethrown after each decode step.
        val counter = BitmapFactoryDecoder.a_2(source)
        val buffer = counter.buffer()

        // Decode the image bounds.
        options.inJustDecodeBounds = true
        // Peeking leaves the buffer unconsumed, so the final decode still starts at the first
        // byte.
        BitmapFactory.decodeStream(buffer.peek().inputStream(), null, options)
        counter.b?.let { throw it }
        options.inJustDecodeBounds = false

        // Read the image orientation.
        val exifData = ExifUtils.getExifData(options.outMimeType, buffer, decoder.d)
        counter.b?.let { throw it }

        // Configure the output bitmap.
        options.inMutable = false
        val requestOptions = decoder.b
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && requestOptions.colorSpace != null) {
            Api26.setColorSpace(options, requestOptions.colorSpace)
        }
        options.inPremultiplied = requestOptions.premultipliedAlpha

        // Flipped or rotated images are transformed after decoding, which needs a software config.
        var config = requestOptions.config
        if (exifData.isFlipped || exifData.isRotated) {
            config = config.toSoftware()
        }

        // Prefer RGB_565 over ARGB_8888 for jpegs if allowed.
        if (requestOptions.allowRgb565 && config == Bitmap.Config.ARGB_8888 && options.outMimeType == "image/jpeg") {
            config = Bitmap.Config.RGB_565
        }
        // RGBA_F16 is kept when the source itself is 16-bit float, so wide-range images are not
        // narrowed, unless a hardware bitmap was requested.
        options.inPreferredConfig =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && options.outConfig == Bitmap.Config.RGBA_F16 && config != Bitmap.Config.HARDWARE) Bitmap.Config.RGBA_F16 else config

        val metadata = imageSource.metadata
        // For resources at original size, BitmapFactory scales from the resource's density to the
        // screen's density, as resource loading does.
        if (metadata is ResourceMetadata && requestOptions.size.isOriginal) {
            options.inSampleSize = 1
            options.inScaled = true
            options.inDensity = metadata.density
            options.inTargetDensity = requestOptions.context.resources.displayMetrics.densityDpi
        } else if (options.outWidth > 0 && options.outHeight > 0) {
            // A quarter-turn orientation swaps the axes, so a stored 4000x3000 image is sized as
            // 3000x4000 to match its upright shape.
            val (srcWidth, srcHeight) = if (exifData.isSwapped) {
                options.outHeight to options.outWidth
            } else {
                options.outWidth to options.outHeight
            }

            val dstWidth = if (requestOptions.size.isOriginal) srcWidth else requestOptions.size.width.toPx(requestOptions.scale)
            val dstHeight = if (requestOptions.size.isOriginal) srcHeight else requestOptions.size.height.toPx(requestOptions.scale)
            options.inSampleSize = DecodeUtils.calculateInSampleSize(
                srcWidth,
                srcHeight,
                dstWidth,
                dstHeight,
                requestOptions.scale
            )
            // The multiplier is computed on the already sampled size, so it covers only the
            // scaling that sampling left over.
            val sampleSize = options.inSampleSize.toDouble()
            var scale = DecodeUtils.computeSizeMultiplier(
                srcWidth / sampleSize,
                srcHeight / sampleSize,
                dstWidth.toDouble(),
                dstHeight.toDouble(),
                requestOptions.scale
            )
            // When inexact sizes are allowed, the image is only ever shrunk and never enlarged.
            if (requestOptions.allowInexactSize) {
                scale = scale.coerceAtMost(1.0)
            }
            options.inScaled = scale != 1.0
            if (options.inScaled) {
                // BitmapFactory scales by inTargetDensity / inDensity, and pinning one side to
                // Int.MAX_VALUE keeps that ratio precise; for a scale of 2.0, inDensity is about
                // 1073741824 and the ratio comes out near 2.
                if (scale > 1.0) {
                    options.inDensity = (Int.MAX_VALUE / scale).roundToInt()
                    options.inTargetDensity = Int.MAX_VALUE
                } else {
                    options.inDensity = Int.MAX_VALUE
                    options.inTargetDensity = (Int.MAX_VALUE * scale).roundToInt()
                }
            }
        } else {
            // With unknown bounds no target size can be computed, so the image is decoded at full
            // size.
            options.inSampleSize = 1
            options.inScaled = false
        }

        // Decode the bitmap and apply transformations.
        val decoded = buffer.use { BitmapFactory.decodeStream(it.inputStream(), null, options) }
        counter.b?.let { throw it }
        val bitmap = checkNotNull(decoded) {
            "BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the input source (e.g. network, disk, or memory) as it's not encoded as a valid image format."
        }
        // Matching the bitmap density to the screen's keeps BitmapDrawable from rescaling it when
        // drawn.
        bitmap.density = requestOptions.context.resources.displayMetrics.densityDpi
        // EXIF flips and rotations are applied to the decoded bitmap here; isSampled is true for a
        // sample size above 1 or for any density scaling.
        return DecodeResult(
            drawable = BitmapDrawable(requestOptions.context.resources, ExifUtils.reverseTransformations(bitmap, exifData)),
            isSampled = options.inSampleSize > 1 || options.inScaled
        )
    }
}
