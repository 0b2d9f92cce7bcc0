/*
 * Draws the body of the not-published screen as one centered column: an illustration, a bold
 * title, four instruction lines and a publish button. EmptyScreenScaffold builds it with the
 * fragment and calls invoke. The fragment is only handed on to PublishButtonContent. A tap on the
 * button goes to NoOpClickHandler, whose invoke returns Unit.
 */
package io.appmaster.demo.ui.screen.empty

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.demo.R
import io.appmaster.ui.app.toAnnotatedString

/** Container of the app not published screen content. */
internal class EmptyScreenContent(
    private val fragment: DemoAppNotPublishedFragment,
) {
    /**
     * The operator form lets the class be called like a composable function. EmptyScreenScaffold
     * builds a new instance each time its content lambda runs, so the instance holds nothing but
     * the fragment.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // fillMaxSize with Center arrangement keeps the whole stack in the middle of the screen,
        // so the spacers set gaps between items rather than an offset from the top.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(R.drawable.ic_app_not_published),
                contentDescription = "",
            )
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = stringResource(R.string.app_not_published_title),
                color = Color.Black.copy(alpha = 0.85f),
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.sp,
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Each instruction has 8 dp of top padding, so the gap under the title is 16 + 8 = 24
            // dp and the gap between instructions is 8 dp.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.app_not_published_instruction_1),
                    modifier = Modifier.padding(top = 8.dp),
                    color = Color.Black.copy(alpha = 0.65f),
                    fontSize = 14.sp,
                    letterSpacing = 0.sp,
                )
                // Uses Resources.getText instead of stringResource because getText returns a
                // CharSequence that keeps any styling spans from the string resource, while
                // stringResource gives a plain String. The result of toAnnotatedString is what
                // Text draws.
                Text(
                    text = LocalContext.current.resources.getText(R.string.app_not_published_instruction_2).toAnnotatedString(),
                    modifier = Modifier.padding(top = 8.dp),
                    color = Color.Black.copy(alpha = 0.65f),
                    fontSize = 14.sp,
                    letterSpacing = 0.sp,
                )
                Text(
                    text = stringResource(R.string.app_not_published_instruction_3),
                    modifier = Modifier.padding(top = 8.dp),
                    color = Color.Black.copy(alpha = 0.65f),
                    fontSize = 14.sp,
                    letterSpacing = 0.sp,
                )
                Text(
                    text = stringResource(R.string.app_not_published_instruction_4),
                    modifier = Modifier.padding(top = 8.dp),
                    color = Color.Black.copy(alpha = 0.65f),
                    fontSize = 14.sp,
                    letterSpacing = 0.sp,
                )
            }
            Spacer(modifier = Modifier.height(56.dp))
            Button(
                onClick = NoOpClickHandler,
                modifier = Modifier.height(44.dp),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 0.dp),
                content = { PublishButtonContent(fragment).apply { invoke() } },
            )
        }
    }
}
