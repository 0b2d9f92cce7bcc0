/*
 * Draws the login-failure screen as a composable object tied to its fragment. An image, a title,
 * two description lines and two full-width buttons are stacked in a centered column pinned to the
 * screen bottom. The filled button runs ExitRouterAction to leave through the fragment's router.
 * The outlined button runs NavigateToLoginAction to return to the login screen. All text and the
 * drawable come from resources, so wording changes belong in resource files.
 */
package io.appmaster.demo.ui.screen.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.demo.R

internal class LoginFailedContent(private val fragment: DemoLoginFailedFragment) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The box fills the screen inside a 16 dp inset and aligns its child to the bottom center,
        // so a column shorter than the screen sits at the bottom.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            contentAlignment = Alignment.BottomCenter
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // requiredWidth forces 150 dp even under narrower parent constraints, and
                // ContentScale.Inside only scales the drawable down. The empty content description
                // leaves the image unlabeled for accessibility services.
                Image(
                    painter = painterResource(id = R.drawable.ic_cat),
                    contentDescription = "",
                    modifier = Modifier
                        .requiredWidth(150.dp)
                        .wrapContentHeight(),
                    contentScale = ContentScale.Inside
                )
                // Spacing comes from each child's top padding: 56 dp before the title, then 8, 4,
                // 42 and 16 dp, with 72 dp below the last button.
                Text(
                    text = stringResource(id = R.string.apm_login_failed),
                    modifier = Modifier
                        .padding(top = 56.dp)
                        .fillMaxWidth(),
                    color = Color(0xFF12192C),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                Text(
                    text = stringResource(id = R.string.apm_login_failed_desc1),
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .fillMaxWidth(),
                    color = Color(0xFF12192C),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center
                )
                Text(
                    text = stringResource(id = R.string.apm_login_failed_desc2),
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .fillMaxWidth(),
                    color = Color(0xFF12192C),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center
                )
                // Only the background color is overridden, and the label color stays at its
                // ButtonDefaults value.
                Button(
                    onClick = ExitRouterAction(fragment),
                    modifier = Modifier
                        .padding(top = 42.dp)
                        .fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color(0xFF0075FF)
                    ),
                    content = {
                        Text(text = stringResource(id = R.string.apm_goto_cpm))
                    }
                )
                // The 1 dp border uses the same color value as the filled button, and its action
                // replaces the navigation root rather than stepping back.
                OutlinedButton(
                    onClick = NavigateToLoginAction(fragment),
                    modifier = Modifier
                        .padding(top = 16.dp, bottom = 72.dp)
                        .fillMaxWidth(),
                    border = BorderStroke(1.dp, Color(0xFF0075FF)),
                    content = {
                        Text(text = stringResource(id = R.string.apm_back_to_login))
                    }
                )
            }
        }
    }
}
