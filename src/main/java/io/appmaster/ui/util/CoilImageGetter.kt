/*
 * Supplies images for Html text that load in the background. getDrawable returns an empty
 * placeholder at once and enqueues a Coil request for the source, rewritten by sourceModifier when
 * one is given. On success it stores the loaded image in the placeholder and sizes both to the
 * image's intrinsic dimensions. It then reassigns the TextView text so the layout picks up the new
 * size.
 */
package io.appmaster.ui.util

import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView

import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import coil.target.Target

class CoilImageGetter(
    private val textView: TextView,
    private val imageLoader: ImageLoader = Coil.imageLoader(textView.context),
    private val sourceModifier: ((String) -> String)? = null
) : Html.ImageGetter {

    override fun getDrawable(source: String): Drawable {
        // The placeholder keeps zero bounds until a load succeeds, so it takes no space in the
        // text; on failure it stays empty because onError does nothing.
        return ProxyDrawable().also { proxyDrawable ->
            val realSource = sourceModifier?.invoke(source) ?: source
            val request = ImageRequest.Builder(textView.context)
                .data(realSource)
                .target(object : Target {
                    override fun onStart(placeholder: Drawable?) {}
                    override fun onError(error: Drawable?) {}
                    override fun onSuccess(result: Drawable) {
                        proxyDrawable.loadedDrawable = result
                        val w = result.intrinsicWidth
                        val h = result.intrinsicHeight
                        result.setBounds(0, 0, w, h)
                        proxyDrawable.setBounds(0, 0, w, h)
                        // Reassigning the same text makes the TextView lay out again with the
                        // placeholder's new bounds; without it the image would not show until the
                        // text next changes.
                        textView.text = textView.text
                    }
                }).build()

            imageLoader.enqueue(request)
        }
    }

    /**
     * Draws the loaded drawable once one is set, and nothing before that.
     */
    private class ProxyDrawable : BitmapDrawable() {
        var loadedDrawable: Drawable? = null
        override fun draw(canvas: Canvas) {
            loadedDrawable?.draw(canvas)
        }
    }
}
