/*
 * Composable restart callback that redraws one selected local file entry by calling
 * SelectedItemContent with its index, the LocalFile, a modifier, the view model, ColorTools and a
 * click handler.
 */
package app.render.lambda

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.component.v4.SelectedItemContent
import io.appmaster.ui.global.BffViewModel

class SelectedItemContentRenderer(
    private val index: Int,
    private val file: LocalFile,
    private val modifier: Modifier,
    private val viewModel: BffViewModel,
    private val colorTools: ColorTools,
    private val onClick: () -> Unit,
    private val flags: Int
) : (Composer, Int) -> Unit {
    /**
     * onClick is forwarded as given, so clicks on the redrawn entry run the same action. p1 is
     * ignored, and the flags go on with the lowest bit set.
     */
    override fun invoke(composer: Composer, p1: Int) {
        SelectedItemContent(
            index,
            file,
            modifier,
            viewModel,
            colorTools,
            onClick,
            composer,
            updateChangedFlags(flags or 1)
        )
    }
}
