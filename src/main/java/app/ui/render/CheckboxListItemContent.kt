/*
 * Restart callback for one checkbox-list row. It keeps the row index, its JSON element, the model,
 * wrapper, widget, view model, color tools and renderer, and passes them back to
 * RenderCheckBoxListItem in that same order when the composer invokes it.
 */
package app.ui.render

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.widget.BffCheckboxList
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.component.widget.RenderCheckBoxListItem
import io.appmaster.ui.global.BffViewModel
import kotlinx.serialization.json.JsonElement

class CheckboxListItemContent(
    val renderData: WidgetRenderData,
    val index: Int,
    val element: JsonElement,
    val bffModel: BffModel,
    val wrapper: BffWidgetWrapper,
    val widget: BffWidget,
    val checkboxList: BffCheckboxList,
    val viewModel: BffViewModel,
    val tools: ColorTools,
    val render: WidgetRender,
    val changed: Int
) :
    Function2<Composer, Int, Unit> {
    // Restarts the composable with the saved arguments and change flags
    override fun invoke(composer: Composer, unused: Int) {
        // The composer comes from the invoke call rather than being stored, so each restart uses
        // the one it is given. The Int argument is unused, and the saved flags get bit 0 set
        // before updateChangedFlags.
        RenderCheckBoxListItem(
            renderData,
            index,
            element,
            bffModel,
            wrapper,
            widget,
            checkboxList,
            viewModel,
            tools,
            render,
            composer,
            updateChangedFlags(changed or 1)
        )
    }

}
