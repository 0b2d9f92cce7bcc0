/*
 * Starts the logout sequence in the fragment's lifecycleScope, which cancels it when that
 * lifecycle is destroyed.
 */
package io.appmaster.demo.ui.screen.settings

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class LogoutClickAction(private val fragment: DemoSettingsFragment) : () -> Unit {

    override fun invoke() {
        fragment.lifecycleScope.launch {
            LogoutCoroutine(fragment).run()
        }
    }
}
