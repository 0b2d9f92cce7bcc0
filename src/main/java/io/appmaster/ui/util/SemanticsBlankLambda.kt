/*
 * One shared semantics block that sets no properties.
 */
package io.appmaster.ui.util

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal class SemanticsBlankLambda {
    companion object {
        val instance: SemanticsPropertyReceiver.() -> Unit = {}
    }
}
