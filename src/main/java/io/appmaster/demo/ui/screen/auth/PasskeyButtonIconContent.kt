/*
 * Row content for the passkey button: a 24dp leading graphic, then the passkey login label in
 * capitals. While the loading flag is true, the graphic is a progress spinner. Otherwise it is the
 * passkey icon tinted with the primary colour. Both take the same end padding and size, so the
 * label does not move when they swap.
 */
package io.appmaster.demo.ui.screen.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.demo.R
import io.appmaster.ui.util.Colors

class PasskeyButtonIconContent(private val passkeyLoading: MutableState<Boolean>) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(
        scope: RowScope
    ) {
        // Reading value here subscribes this composable to the state, so flipping the flag
        // recomposes it and switches branch.
        if (passkeyLoading.value) {
            // The 12dp end padding sets the gap between the spinner and the label.
            CircularProgressIndicator(
                modifier = Modifier
                    .padding(
                        start = 0.dp,
                        top = 0.dp,
                        end = 12.dp,
                        bottom = 0.dp
                    )
                    .size(24.dp),
                color = Colors.primary,
                strokeWidth = 2.dp,
            )
        } else {
            // ContentScale.Inside keeps the drawable at its own size unless it exceeds the 24dp
            // box, and then scales it down to fit.
            Image(
                modifier = Modifier
                    .padding(
                        start = 0.dp,
                        top = 0.dp,
                        end = 12.dp,
                        bottom = 0.dp
                    )
                    .size(24.dp),
                painter = painterResource(id = R.drawable.ic_passkey),
                contentDescription = "",
                colorFilter = ColorFilter.tint(Colors.primary),
                contentScale = ContentScale.Inside
            )
        }
        // Uppercasing is applied after the resource lookup, so every translation of the string is
        // shown in capitals.
        Text(
            text = stringResource(R.string.apm_login_by_passkey).uppercase(),
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 8.dp),
            color = Colors.primary,
            fontSize = 15.sp,
        )
    }
}
