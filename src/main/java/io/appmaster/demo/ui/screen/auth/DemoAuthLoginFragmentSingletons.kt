package io.appmaster.demo.ui.screen.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.demo.R
import io.appmaster.ui.util.Colors

/**
 * Contents of the login screen that hold no state, built once and shared by every instance.
 */
internal object DemoAuthLoginFragmentSingletons {

    /**
     * Label of the QR login button, styled like the passkey button's label.
     */
    val qrLoginButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.apm_auth_main_scan_qr).uppercase(),
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 8.dp),
            color = Colors.primary,
            fontSize = 15.sp,
        )
    }
}
