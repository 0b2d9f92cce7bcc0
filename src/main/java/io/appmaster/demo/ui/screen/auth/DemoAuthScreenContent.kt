/*
 * Draws the start screen: a cropped full-screen background image, with a column on top holding a
 * logo and, below it, a description and two navigation buttons. The upper inner column takes half
 * of the Box height and the lower one fills what is left, and each centres its content. The filled
 * white button runs NavigateToQrScreenLambda and the outlined text button runs
 * NavigateToLoginScreenLambda. Each lambda is built with authFragment at click time and invoked at
 * once. The composable keeps no state of its own.
 */
package io.appmaster.demo.ui.screen.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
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

/**
 * The fragment is used only to build the two navigation lambdas when a button is clicked.
 */
@Composable
fun DemoAuthScreenContent(
    authFragment: DemoAuthFragment
) {
    // A full-size Box, so the background image and the content column overlap from the top-left
    // corner.
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn first so it sits behind the column; ContentScale.Crop keeps the aspect ratio,
        // fills the whole screen and cuts off whatever overflows.
        Image(
            painter = painterResource(id = R.drawable.ic_qr_auth_background),
            modifier = Modifier.fillMaxSize(),
            contentDescription = "",
            contentScale = ContentScale.Crop
        )
        // Has no height modifier, so its children are measured against the Box's full height.
        // fillMaxHeight(0.5f) gives the logo half of it, and fillMaxHeight(1f) gives the lower
        // column the remaining space. The logo uses requiredWidth(250.dp), which keeps it 250 dp
        // wide even on a narrower screen. Both buttons carry 23 dp top and 26 dp bottom padding,
        // so they sit 49 dp apart.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, end = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(0.5f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    content = {
                        Image(
                            painter = painterResource(id = R.drawable.ic_qr_auth_logo),
                            modifier = Modifier
                                .requiredWidth(250.dp)
                                .wrapContentHeight(),
                            contentDescription = "",
                            contentScale = ContentScale.Inside
                        )
                    }
                )
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    content = {
                        Text(
                            modifier = Modifier
                                .padding(start = 12.dp, bottom = 20.dp, end = 12.dp),
                            text = stringResource(R.string.apm_auth_main_desc),
                            color = Color.White,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.W500,
                            textAlign = TextAlign.Center,
                            lineHeight = 24.sp
                        )
                        Button(
                            modifier = Modifier
                                .padding(top = 23.dp, bottom = 26.dp)
                                .fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = Color.White
                            ),
                            onClick = {
                                NavigateToQrScreenLambda(authFragment)()
                            },
                            content = {
                                Text(
                                    text = stringResource(id = R.string.apm_auth_main_scan_qr)
                                )
                            }
                        )
                        TextButton(modifier = Modifier
                            .padding(top = 23.dp, bottom = 26.dp)
                            .fillMaxWidth(),
                            border = BorderStroke(
                                width = 1.dp,
                                color = Color.White
                            ),
                            onClick = {
                                NavigateToLoginScreenLambda(authFragment)()
                            },
                            content = {
                                Text(
                                    text = stringResource(id = R.string.apm_auth_main_log_in)
                                )
                            }
                        )
                    }
                )
            }
        )
    }
}
