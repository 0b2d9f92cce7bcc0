/*
 * Callback that sets a Compose boolean state to true, so composables reading it recompose.
 */
package io.appmaster.demo.ui.screen.settings

import androidx.compose.runtime.MutableState

internal class SetFlagTrueAction(
    private val flag: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() { flag.value = true }
}
