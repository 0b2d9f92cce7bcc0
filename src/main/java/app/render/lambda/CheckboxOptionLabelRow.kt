/*
 * Composes one checkbox option's label as a single ellipsized line inside a padded box in the row
 * given as rowScope. Width, padding and text style come from the checkbox settings and the text
 * comes from the option, whose icon only decides whether start padding is added.
 */
package app.render.lambda

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.v4.widget.V4CheckboxEnum
import io.appmaster.sdk.entity.v4.widget.record.V4Option
import io.appmaster.ui.component.v4.textStyle
import io.appmaster.ui.component.v4.transform
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.composeWith

internal class CheckboxOptionLabelRow(
  private val checkboxEnum: V4CheckboxEnum,
  private val rowScope: RowScope,
  private val option: V4Option,
  private val renderData: V4RenderData
) : Function2<Composer, Int, Unit> {
  public override operator fun invoke(composer: Composer, changed: Int) {
    // When the caller reports unchanged inputs and the composer can skip, the whole group is
    // skipped and the label is not rebuilt.
    if ((changed and 11) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      // A full-width label takes the remaining space of the row.
      val widthModifier = Modifier.then(
        if (checkboxEnum.labelWidth.isFullWidth()) with(rowScope) { Modifier.weight(1f) } else Modifier
      )
      // Start padding leaves room for an icon only when the option has one, and end padding is
      // indent less 8, floored at zero, so indent 20 gives 12dp and indent 5 gives 0dp.
      val paddedModifier = widthModifier.padding(
        start = if (!option.icon.isBlank()) checkboxEnum.labelIconIndent.dp else 0.dp,
        end = (checkboxEnum.indent - 8).coerceAtLeast(0).dp
      )
      // The label is composed through a composable lambda invoked with this composer, as invoke is
      // plain.
      composeWith(composer) {
        Box(modifier = paddedModifier) {
          Text(
            text = transform(checkboxEnum.labelFont, option.label),
            modifier = Modifier,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = textStyle(checkboxEnum.labelFont, renderData.colorTools)
          )
        }
      }
    }
  }
}
