/*
 * Holds the arguments of a RenderSelectOption call, including whether the option is selected, so
 * the call can run again later with a new Composer. It works as the restart lambda for that
 * composable.
 */
package app.render.lambda

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.ui.component.v4.RenderSelectOption
import io.appmaster.ui.component.widget.V4RenderData

import kotlinx.serialization.json.JsonElement

// Restart lambda: re-runs the composable with its captured arguments.
class SelectOptionContent(
    val renderData: V4RenderData,
    val element: JsonElement,
    val widget: BffFormWidget,
    val selected: Boolean,
    val `$changed`: Int,
    val `$default`: Int
) : (Composer, Int) -> Unit {
    /**
     * The saved change flags get bit 0 OR-ed in before updateChangedFlags adjusts them. The
     * default mask is passed through as captured.
     */
    override fun invoke(composer: Composer, force: Int) = RenderSelectOption(
        renderData,
        element,
        widget,
        selected,
        composer,
        updateChangedFlags(`$changed` or 0b1),
        `$default`
    )

}
