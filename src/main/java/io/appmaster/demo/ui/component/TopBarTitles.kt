package io.appmaster.demo.ui.component

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import io.appmaster.demo.R

/**
 * Title of the shell's main top bar, on the primary surface: one line, cut with an ellipsis.
 */
@Composable
fun MainTopBarTitle(title: String) {
    Text(
        text = title,
        color = Color.White,
        fontSize = 20.sp,
        fontWeight = FontWeight.W500,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

/**
 * Title of the workspace picker sheet, on its white bar.
 */
@Composable
fun ModalSheetTitleContent() {
    Text(
        text = stringResource(R.string.apm_workspaces),
        color = Color.Black,
        fontSize = 20.sp,
        fontWeight = FontWeight.W500
    )
}
