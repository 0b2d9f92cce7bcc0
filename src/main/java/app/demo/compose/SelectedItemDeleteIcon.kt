package app.demo.compose

import androidx.compose.runtime.Composable
import io.appmaster.sdk.base.ColorTools
import io.appmaster.ui.component.FontAwesomeIconComponent

/**
 * The delete icon of a selected file row in the file picker.
 */
@Composable
fun SelectedItemDeleteIcon(tools: ColorTools) {
    FontAwesomeIconComponent(
        name = "fa-regular fa-trash-can",
        colorTools = tools
    )
}
