/*
 * Draws caller content over a centred, cropped, asynchronously loaded image when the URL contains
 * non-whitespace characters. Otherwise it shows the content alone, without the wrapping Box.
 */
package io.appmaster.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.rememberAsyncImagePainter

@Composable
fun BackgroundImageComponent(
    modifier: Modifier = Modifier,
    imageUrl: String = "",
    content: @Composable () -> Unit
) {
    if (imageUrl.isNotBlank()) {
        Box(contentAlignment = Alignment.Center) {
            // The modifier sizes only the image, not the Box or the content; the image is drawn
            // first, so the content sits on top.
            Image(
                painter = rememberAsyncImagePainter(imageUrl),
                contentDescription = "",
                modifier = modifier,
                contentScale = ContentScale.Crop,
            )
            content()
        }
    } else {
        content()
    }
}
