package app.render.lambda

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.entity.v4.widget.record.V4Option
import io.appmaster.ui.app.localize
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.composeWith

/**
 * Label for one option in a select list. Only the option and a colour string are captured.
 */
internal class SelectOptionLabelContent(
  private val option: V4Option,
  private val colorHex: String
) : Function2<Composer, Int, Unit> {
  public override operator fun invoke(composer: Composer, changed: Int) {
    // Mask 11 keeps bits 0, 1 and 3. For example, changed 2 skips when the composer allows it,
    // while changed 3 has the low bit set and always renders.
    if ((changed and 11) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      // The label is kept to one line and ellipsized, with 16dp left free at its end. It is
      // composed through a composable lambda invoked with this composer, as invoke is plain.
      composeWith(composer) {
        Text(
          text = localize(option.label),
          modifier = Modifier.padding(end = 16.dp),
          color = colorHex.toComposeColor(),
          fontSize = 16.sp,
          fontWeight = FontWeight.Medium,
          overflow = TextOverflow.Ellipsis,
          maxLines = 1
        )
      }
    }
  }
}
