/*
 * Holds every argument of a RenderV4HorizontalContainer call so the call can run again later with
 * a new Composer. It works as the restart lambda for that composable and takes part in no other
 * state or call order.
 */
package app.render.lambda

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import io.appmaster.sdk.entity.v4.widget.V4Container
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.v4.RenderV4HorizontalContainer
import io.appmaster.ui.component.widget.V4RenderData

import kotlin.Pair

// Restart lambda: re-runs the composable with its captured arguments.
class HorizontalContainerContent(
    val renderData: V4RenderData,
    val container: V4Container,
    val widget: BffWidget,
    val modifier: Modifier,
    val focusRequesters: List<Pair<String?, FocusRequester>>,
    val leadingValue: Int?,
    val trailingValue: Int?,
    val `$changed`: Int,
    val `$default`: Int
) : (Composer, Int) -> Unit {
    /**
     * The saved change flags get bit 0 OR-ed in before updateChangedFlags adjusts them. The
     * default mask is passed on unchanged, so each re-run uses the same defaults as the first
     * call.
     */
    override fun invoke(composer: Composer, force: Int) = RenderV4HorizontalContainer(
        renderData,
        container,
        widget,
        modifier,
        focusRequesters,
        leadingValue,
        trailingValue,
        composer,
        updateChangedFlags(`$changed` or 0b1),
        `$default`
    )
}
