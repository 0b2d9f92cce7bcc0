/*
 * Renders a text field's validation message as a lazy-list item. The message uses the given style
 * recolored to the theme's error color.
 */
package io.appmaster.demo.ui.screen.auth

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.ui.state.TextFieldState

internal class ValidateMessageItem(
    private val hideMessage: Boolean,
    private val style: TextStyle,
    private val state: MutableState<TextFieldState>
) : @Composable (LazyItemScope) -> Unit{
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // hideMessage is fixed per instance, so showing a hidden message needs a new item.
        if (!hideMessage) {
            // Reading state.value during composition recomposes the item on state changes. A null
            // message still draws an empty Text with its 30 dp padding.
            val validateMessage = state.value.validateMessage ?: ""
            val style = style.copy(
                color = MaterialTheme.colors.error,
            )
            // The explicit size, weight and alignment take precedence over the matching values
            // inside style.
            Text(
                text = validateMessage,
                modifier = Modifier.padding(top = 30.dp),
                fontSize = 14.sp,
                fontWeight = FontWeight.W400,
                textAlign = TextAlign.Center,
                style = style
            )
        }
    }
}
