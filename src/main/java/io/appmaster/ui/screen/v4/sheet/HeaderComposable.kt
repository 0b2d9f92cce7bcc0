/*
 * Draws the optional header of a sheet screen as an object usable wherever a no-argument
 * composable is expected. On each composition it reads the shared screen state and renders the
 * header widget only when the state is Ready and the screen asks for a header.
 */
package io.appmaster.ui.screen.v4.sheet

import android.util.DisplayMetrics
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import io.appmaster.sdk.entity.screen.BffBaseScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.v4.screen.V4SheetScreen
import io.appmaster.sdk.entity.v4.widget.V4Direction
import kotlin.math.roundToInt

class HeaderComposable(
  private val hidden: Boolean,
  private val screenState: MutableState<ScreenState<BffBaseScreen>>,
  private val fragment: V4SheetScreenFragment,
  private val metrics: DisplayMetrics,
) : @Composable () -> Unit {

  @Composable
  override fun invoke() {
    if (hidden) return

    val st = screenState.value
    if (st is ScreenState.Ready) {
      // A Ready state holding any other screen type makes this cast throw.
      val screen = st.data as V4SheetScreen
      if (screen.showHeader) {
        Box(
          contentAlignment = Alignment.TopStart,
          modifier = Modifier.wrapContentSize()
        ) {
          // The header gets a fixed height of 56 and the screen width in density-independent
          // units, truncated: 1080 px at density 2.75 gives 392.
          fragment.widgetRender.V4Render(
            screen.header,
            true,
            viewModel = fragment.viewModel,
            parentHeight = Dp(56f).value.roundToInt(),
            parentWidth = (metrics.widthPixels / metrics.density).toInt(),
            fillHeight = false,
            direction = V4Direction.VERTICAL
          )
        }
      }
    }
  }
}
