/*
 * Restart callback for one radio-list row. It keeps the row index, its JSON element, the model,
 * wrapper, widget, view model, color tools and renderer, and passes them back to
 * RenderRadioListItem in that same order when the composer invokes it.
 */
package app.ui.render

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.widget.BffRadioList
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.component.widget.RenderRadioListItem
import io.appmaster.ui.global.BffViewModel
import kotlinx.serialization.json.JsonElement

class RadioListItemContent(
    val renderData: WidgetRenderData,
    val index: Int,
    val element: JsonElement,
    val bffModel: BffModel,
    val wrapper: BffWidgetWrapper,
    val widget: BffWidget,
    val radioList: BffRadioList,
    val viewModel: BffViewModel,
    val tools: ColorTools,
    val render: WidgetRender,
    val changed: Int
) :
    Function2<Composer, Int, Unit> {
    // Restarts the composable with the saved arguments and change flags
    override fun invoke(composer: Composer, unused: Int) {
        // The composer comes from the invoke call rather than being stored. The Int argument is
        // unused, and the saved flags get bit 0 set before updateChangedFlags so the row is
        // rendered again with its captured inputs.
        RenderRadioListItem(
            renderData,
            index,
            element,
            bffModel,
            wrapper,
            widget,
            radioList,
            viewModel,
            tools,
            render,
            composer,
            updateChangedFlags(changed or 1)
        )
    }

}
