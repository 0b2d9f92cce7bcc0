/*
 * Composable restart callback that redraws a file uploader's button by calling
 * FileUploaderButtonContent with the captured render data, form widget, ColorTools and
 * V4FileUploader.
 */
package app.render.lambda

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4FileUploader
import io.appmaster.ui.component.v4.FileUploaderButtonContent
import io.appmaster.ui.component.widget.V4RenderData

class FileUploaderButtonRenderer(
    private val renderData: V4RenderData,
    private val widget: BffFormWidget,
    private val colorTools: ColorTools,
    private val uploader: V4FileUploader,
    private val flags: Int
) : (Composer, Int) -> Unit {
    /**
     * p1 is ignored. The flags captured at construction are passed with the lowest bit set, so 0
     * becomes 1 and 1 stays 1.
     */
    override fun invoke(composer: Composer, p1: Int) {
        FileUploaderButtonContent(
            renderData,
            widget,
            colorTools,
            uploader,
            composer,
            updateChangedFlags(flags or 1)
        )
    }
}
