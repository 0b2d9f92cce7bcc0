/*
 * Renders one row of a lazy list through the fragment's widget renderer. For each index it takes
 * the matching JSON item and uses the screen's first widget as the template for every row. The
 * parent sizes are converted from pixels to dp before they reach the renderer. An index outside
 * items throws before anything is drawn.
 */
package io.appmaster.ui.screen.list

import android.util.DisplayMetrics
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.screen.BffListScreen
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import kotlinx.serialization.json.JsonElement

class ListItemContent(
    val items: List<JsonElement>, val fragment: ListScreenFragment, val screen: BffListScreen,
    val screenWidth: Int, val displayMetrics: DisplayMetrics, val screenHeight: Int, val model: BffModel
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        item(index)
    }

    @Composable
    private fun item(index: Int) {
        val data = items[index]
        // A size of -1 means no bound and becomes null. Any other size is divided by density and
        // truncated, so 1080 px at density 2.75 gives 392 dp.
        fragment.widgetRender.Render(
            screen.items[0] as BffWidgetWrapper,
            true,
            viewModel = fragment.viewModel,
            parentWidth = if (screenWidth == -1) null else (screenWidth / displayMetrics.density).toInt(),
            parentHeight = if (screenHeight == -1) null else (screenHeight / displayMetrics.density).toInt(),
            index = index,
            item = data,
            model = model
        )
    }
}
