/*
 * Handles a tap on one gallery cell by turning its grid position into a flat index and sending the
 * gallery's image-viewer action.
 */
package io.appmaster.ui.component.widget

import io.appmaster.sdk.entity.widget.BffGallery
import io.appmaster.ui.component.WidgetRenderData

internal class GalleryItemClick(
    private val gallery: BffGallery,
    private val widgetData: WidgetRenderData,
    private val row: Int,
    private val column: Int,
) : () -> Unit {
    override fun invoke() {
        // The index is row × itemsPerRow + column. For example, row 2, column 1 with 3 per row
        // gives 7. A null action sends nothing.
        gallery.getDefaultImageViewerAction(
            widgetData.viewModel.json,
            "core.application",
            row * gallery.itemsPerRow + column,
        )?.let { action ->
            widgetData.viewModel.sendAction(action)
        }
    }
}
