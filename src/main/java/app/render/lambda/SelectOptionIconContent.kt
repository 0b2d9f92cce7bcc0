package app.render.lambda

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import io.appmaster.sdk.entity.v4.widget.record.V4Option
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.composeWith

internal class SelectOptionIconContent(
  private val option: V4Option,
  private val iconColor: String,
  private val renderData: V4RenderData
) : Function2<Composer, Int, Unit> {
  public override operator fun invoke(composer: Composer, changed: Int) {
    // Skips only when (changed and 11) is 2 and the composer is skipping.
    if ((changed and 11) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      // A blank icon emits nothing, so no empty icon slot is drawn. Size is fixed at 20. The icon
      // is composed through a composable lambda invoked with this composer, as invoke is plain.
      if (!option.icon.isBlank()) {
        composeWith(composer) { FontAwesomeIconComponent(option.icon, Modifier, 20, iconColor, renderData.colorTools) }
      }
    }
  }
}
