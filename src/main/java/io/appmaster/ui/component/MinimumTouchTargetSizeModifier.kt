/*
 * Supplies a modifier that applies TermsBodyContent with the view configuration's minimum touch
 * target size when touch target enforcement is on, and adds nothing otherwise.
 */
package io.appmaster.ui.component

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalMinimumTouchTargetEnforcement
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalViewConfiguration
import modifier.TermsBodyContent

/**
 * composed is needed because the composition locals can only be read during composition.
 */
@OptIn(ExperimentalMaterialApi::class)
internal fun Modifier.minimumTouchTargetSize(): Modifier = composed {
    if (LocalMinimumTouchTargetEnforcement.current) {
        val minimumTouchTargetSize = LocalViewConfiguration.current.minimumTouchTargetSize
        TermsBodyContent(minimumTouchTargetSize)
    } else {
        Modifier
    }
}
