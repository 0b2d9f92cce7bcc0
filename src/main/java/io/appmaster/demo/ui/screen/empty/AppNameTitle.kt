/*
 * Shows the app and environment names from the fragment's arguments on one line, ellipsized.
 */
package io.appmaster.demo.ui.screen.empty

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

@Composable
fun AppNameTitle(fragment: DemoAppNotPublishedFragment) {
    // For app_name "Shop" and env_name "Dev" the text is "Shop (Dev)". A missing key becomes empty
    // text, and requireArguments throws if the fragment has no arguments.
    Text(
            fragment.requireArguments().getString("app_name", "") + " (" + fragment.requireArguments()
                    .getString("env_name", "") + ")",
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
    )
}
