/*
 * Back-press action where the current fragment decides: FALSE exits the core application, TRUE
 * pops the last chain entry (removeLastOrNull does nothing on an empty list), and any other result
 * is ignored.
 */
package io.appmaster.ui.core

import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.global.BaseFragment

class BackPressHandler(private val fragment: BaseFragment, private val application: CoreApplication) : () -> Unit {
    override fun invoke() {
        val backPressedType = fragment.onBackPressed()
        when (backPressedType) {
            BffBackPressedType.FALSE -> application.exitCoreApplication()
            BffBackPressedType.TRUE -> application.chain.removeLastOrNull()
            else -> {
            }
        }
    }
}
