/*
 * Reports how many background images the wrapped list holds, reading the size on each call.
 */
package io.appmaster.ui.component.v4

import io.appmaster.sdk.entity.v4.widget.attribute.V4BackgroundImage

class BackgroundImageCount(private val images: ArrayList<V4BackgroundImage>) : () -> Int {
    override fun invoke(): Int = images.size
}
