/*
 * Decodes an image into a Drawable with Android's ImageDecoder and reports through the shared
 * isAnimated reference whether the result is animated. When imageDecoderDecoder.c is set and the
 * data is a GIF, the source is first rewrapped in a FrameDelayRewritingSource. The header callback
 * sets the allocator, premultiplication and target size from the request options, and the finally
 * block closes the captured decoder and the source.
 */
package decode

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.drawable.Drawable
import coil.decode.DecodeUtils
import coil.decode.FrameDelayRewritingSource
import coil.decode.ImageDecoderDecoder
import coil.decode.ImageSource
import coil.decode.isGif
import coil.size.isOriginal
import coil.util.toPx
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import okio.buffer

class ImageDecoderLambda(
    @JvmField val imageDecoderDecoder: ImageDecoderDecoder,
    @JvmField val isAnimated: Ref.BooleanRef
) : () -> Drawable {

    override fun invoke(): Drawable {
        var imageDecoder: ImageDecoder? = null
        var source = imageDecoderDecoder.a
        if (imageDecoderDecoder.c && DecodeUtils.isGif(source.source())) {
            val stripped = FrameDelayRewritingSource(source.source())
            // From here on this replacement source is used for decoding and is the one closed at
            // the end.
            source = ImageSource(stripped.buffer(), imageDecoderDecoder.b.context)
        }
        try {
            return ImageDecoder.decodeDrawable(imageDecoderDecoder.a(source)) { decoder, info, _ ->
                // Capture the image decoder so we can clean it up.
                imageDecoder = decoder

                // Configure the ImageDecoder.
                val options = imageDecoderDecoder.b
                // A hardware config lets ImageDecoder use its default allocator; any other config
                // forces software memory.
                decoder.setAllocator(if (options.config == Bitmap.Config.HARDWARE) ImageDecoder.ALLOCATOR_DEFAULT else ImageDecoder.ALLOCATOR_SOFTWARE)
                decoder.setUnpremultipliedRequired(!options.premultipliedAlpha)

                if (!options.size.isOriginal) {
                    val srcWidth = info.size.width
                    val srcHeight = info.size.height
                    var multiplier = DecodeUtils.computeSizeMultiplier(
                        srcWidth.toDouble(),
                        srcHeight.toDouble(),
                        options.size.width.toPx(options.scale).toDouble(),
                        options.size.height.toPx(options.scale).toDouble(),
                        options.scale
                    )
                    if (options.allowInexactSize) {
                        multiplier = multiplier.coerceAtMost(1.0)
                    }
                    // For a 1000x500 source and a multiplier of 0.4, the target becomes 400x200.
                    decoder.setTargetSize((multiplier * srcWidth).roundToInt(), (multiplier * srcHeight).roundToInt())
                }
                // This is written through the Ref so the caller can read it after invoke returns.
                isAnimated.element = info.isAnimated
            }
        } finally {
            // imageDecoder stays null if decoding fails before the header callback runs, and the
            // safe call handles that.
            imageDecoder?.close()
            source.close()
        }
    }
}
