/*
 * Lays out the settings screen body as a column inside the caller's padding: a card of setting
 * rows, then clickable cards for terms, problem reports and logout, and a footer with the app
 * name, a fixed version string and the fragment's build date and time. Each click handler is a
 * small Function0 class holding either the fragment or a state, so clicks route back to the
 * fragment, its view model, or the shared dialog flag. Logout does nothing directly here; it only
 * sets visibleDialog to true, and whoever reads that state decides what appears.
 */
package io.appmaster.demo.ui.screen.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.demo.R
import io.appmaster.ui.util.toComposeColor

internal class SettingsContent(
    private val padding: PaddingValues,
    private val fragment: DemoSettingsFragment,
    private val visibleDialog: MutableState<Boolean>
) {
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    operator fun invoke() {
        // Padding is applied before background, so the tinted background is drawn only inside the
        // padded area, not under the caller's insets.
        Column(
            modifier = Modifier
                .padding(padding)
                .background(Color(0x26D7DAE2)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // One shape instance is shared by all four cards so their corners match.
            val shape = RoundedCornerShape(6.dp)
            // This Card overload takes no onClick, so the card as a whole is not clickable; only
            // controls inside its content handle input.
            Card(
                modifier = Modifier.padding(16.dp),
                shape = shape,
                content = { SettingsItemsContent(fragment)() }
            )
            // Card contents without captures are shared singletons from DemoSettingsFragment.kt
            Card(
                onClick = ShowTermsAction(fragment),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
                shape = shape,
                content = termsCardContent
            )
            Card(
                onClick = ReportProblemAction(fragment),
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp),
                shape = shape,
                content = reportProblemCardContent
            )
            // remember keeps the first SetFlagTrueAction across recompositions, so the logout card
            // always gets the same callback instance, whereas the other cards receive freshly
            // built action objects on every recomposition.
            val onLogoutClick = remember { SetFlagTrueAction(visibleDialog) }
            Card(
                onClick = onLogoutClick,
                modifier = Modifier.padding(16.dp),
                shape = shape,
                content = logoutCardContent
            )

            // As the last child, this full-size Box takes the height left in the column, which
            // lets the footer text sit at the bottom edge; the build date is read from the
            // fragment again on each recomposition.
            Box(
                modifier = Modifier.fillMaxSize(),
                content = {
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp)
                            .align(Alignment.BottomCenter),
                        text = stringResource(R.string.app_name) +
                                " 2024.48.02\n${fragment.getBuildDateAndTime()}",
                        color = "#A8B3BB".toComposeColor(),
                        textAlign = TextAlign.Center,
                        fontWeight = FontWeight.Normal,
                        fontSize = 15.sp
                    )
                }
            )
        }
    }
}
