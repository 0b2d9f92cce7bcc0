/*
 * Shared semantics block that sets no properties on the receiver it is given.
 */
package io.appmaster.ui.util

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal object EmptySemanticsConfig : (SemanticsPropertyReceiver) -> Unit {
    override operator fun invoke(@Suppress("UNUSED_PARAMETER") receiver: SemanticsPropertyReceiver) = Unit
}
