/*
 * Lays out the picker's label and the optional required marker side by side in a top-aligned row,
 * moving the trailing 8 dp gap onto whichever element ends the row.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.entity.widget.BffGeoPicker
import io.appmaster.ui.app.localize

/**
 * Renders the localized label of the `BffGeoPicker`, limited to two lines with ellipsis
 * overflow, followed by a `*` in the caption style and `MaterialTheme.colors.error` color
 * when the picker is required.
 */
internal class GeoPickerLabel(private val picker: BffGeoPicker) {
    @Composable
    operator fun invoke() {
        // Caption typography is used only for the asterisk, so the label text keeps the ambient
        // default text style.
        val labelStyle = MaterialTheme.typography.caption
        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
            // When the picker is required, end padding is 0 dp and the asterisk's own 4 dp start
            // padding separates it from the label; otherwise the label carries the 8 dp trailing
            // gap itself.
            Text(
                text = localize(picker.label),
                modifier = Modifier.padding(start = 0.dp, top =  0.dp, end = if(picker.required) 0.dp else 8.dp, bottom = 0.dp),
                maxLines = 2,
                letterSpacing = 0.sp,
                overflow = TextOverflow.Ellipsis
            )
            if (picker.required) {
                Text("*", Modifier.padding(start = 4.dp, top = 0.dp, end = 8.dp, bottom = 0.dp), style = labelStyle.copy(color = MaterialTheme.colors.error))
            }
        }
    }
}
