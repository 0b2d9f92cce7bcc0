/*
 * Turns row content into a parameterless composable that lays it out in a Row. The Row adds the
 * padding to the given modifier and centres the children horizontally and vertically.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** Row Content */
class BffButtonRowContent(
    private val modifier: Modifier,
    private val padding: PaddingValues,
    private val content: @Composable RowScope.() -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = modifier.padding(padding),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Passes the Row's own RowScope, so the content can use row-only modifiers such as
            // weight.
            content.invoke(this)
        }
    }
}
