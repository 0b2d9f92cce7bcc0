package io.appmaster.ui.util

import android.widget.ImageView
import coil.load
import io.appmaster.sdk.entity.trigger.params.BffImageLoadData

/**
 * Loads the image at the item's URL into this view through Coil, crossfading it in.
 */
fun ImageView.loadImage(image: BffImageLoadData) {
    load(image.loadUrl) {
        crossfade(true)
    }
}
