/*
 * Renders one log row of a lazy list. It looks up the params at index and shows the message as
 * full-width text in the params' own color, using the logcat font at 13sp. The index must lie
 * within items, or the lookup throws.
 */
package io.appmaster.ui.core

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.entity.trigger.params.BffWriteLogActionParams
import io.appmaster.ui.util.logcatFontFamily
import io.appmaster.ui.util.toComposeColor

class ItemsDefaultContent(
    private val items: List<BffWriteLogActionParams>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val params = items[index]
        Text(
            params.message, modifier = Modifier.fillMaxWidth(), color = params.color.toComposeColor(),
            fontSize = 13.sp, fontFamily = logcatFontFamily
        )
    }

}
