/*
 * Wraps a call to RenderV4VerticalContainer with its arguments captured, including the focus
 * requesters keyed by string and the optional index and parent index, so the container can be
 * composed again from a stored lambda.
 */
package app.render.lambda

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import io.appmaster.sdk.entity.v4.widget.V4Container
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.v4.RenderV4VerticalContainer
import io.appmaster.ui.component.widget.V4RenderData

internal class V4VerticalContainerContent(
    private val renderData: V4RenderData,
    private val container: V4Container,
    private val widget: BffWidget,
    private val modifier: Modifier,
    private val focusRequesters: List<Pair<String, FocusRequester>>,
    private val index: Int?,
    private val parentIndex: Int?,
    private val changedFlags: Int,
    private val recomposeFlags: Int
) : Function2<Composer, Int, Unit> {
  // Re-runs the container with the captured arguments when its scope recomposes.
  public override operator fun invoke(composer: Composer, changed: Int) {
    // The arguments pass through unchanged, and the captured changed flags get their lowest bit
    // set, which marks the call as forced, while the incoming changed value is not used.
    RenderV4VerticalContainer(renderData, container, widget, modifier, focusRequesters, index, parentIndex, composer, updateChangedFlags(changedFlags or 1), recomposeFlags)
  }
}
