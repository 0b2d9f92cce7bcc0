/*
 * A FrameLayout callback that binds the stored image bytes, image widget and render data to the
 * layout it receives, through V4ImageBinding.
 */
package io.appmaster.ui.component.v4

import android.widget.FrameLayout

import io.appmaster.sdk.entity.v4.widget.V4Image
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.widget.V4RenderData

class ImageLayoutCallback(
    private val imageBytes: ByteArray,
    private val image: V4Image,
    private val renderData: V4RenderData
) : (FrameLayout) -> Unit {
    override fun invoke(layout: FrameLayout) {
        // Any exception raised while binding goes to trycatch rather than to the caller.
        trycatch {
            V4ImageBinding(layout, imageBytes, image, renderData)()
        }
    }
}
