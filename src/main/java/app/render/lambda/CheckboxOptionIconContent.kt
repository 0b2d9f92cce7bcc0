package app.render.lambda

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import io.appmaster.sdk.entity.v4.widget.V4CheckboxEnum
import io.appmaster.sdk.entity.v4.widget.record.V4Option
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.composeWith

internal class CheckboxOptionIconContent(
  private val option: V4Option,
  private val checkboxEnum: V4CheckboxEnum,
  private val renderData: V4RenderData
) : Function2<Composer, Int, Unit> {
  public override operator fun invoke(composer: Composer, changed: Int) {
    // Same skip rule as the other content blocks: skip only when (changed and 11) is 2 and the
    // composer is skipping.
    if ((changed and 11) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      // Size and colour come from the checkbox settings, so only the glyph differs between
      // options. The icon is composed through a composable lambda invoked with this composer, as
      // invoke is plain.
      composeWith(composer) {
        FontAwesomeIconComponent(option.icon, Modifier, checkboxEnum.labelIconSize, checkboxEnum.labelIconColor, renderData.colorTools)
      }
    }
  }
}
