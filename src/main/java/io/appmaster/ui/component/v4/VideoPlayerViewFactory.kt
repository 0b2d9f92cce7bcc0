/*
 * Inflates the widget_video_player layout with no parent, returning a new View on each call.
 */
package io.appmaster.ui.component.v4

import android.content.Context
import android.view.View
import io.appmaster.ui.R

internal object VideoPlayerViewFactory : (Context) -> View {
    override fun invoke(context: Context) =
        View.inflate(context, R.layout.widget_video_player, null)
}
