package io.appmaster.ui.component.widget

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import coil.Coil
import coil.decode.SvgDecoder
import coil.request.ImageRequest

class BffImageView(
    context: Context
) : AppCompatImageView(context) {

    var bytes = ByteArray(0)

    fun load(byteArray: ByteArray) {
        // Skip reloading when the same image content is already shown
        if (!bytes.contentEquals(byteArray)) {
            bytes = byteArray

            Coil.imageLoader(context).enqueue(
                ImageRequest.Builder(context)
                    .data(byteArray)
                    .target(this)
                    .decoderFactory(SvgDecoder.Factory())
                    .listener()
                    .build()
            )
        }
    }
}
