// Stand-in for Toothpick KTP (toothpick.ktp.KTP), the Kotlin entry point of Toothpick, which is not
// served here. Written from this project's call sites; it hands every call to the served
// toothpick-runtime 3.1.0 (toothpick.Toothpick) and makes sure the delegate injection hook of
// toothpick.ktp.delegate is in place before the first scope is used.
package toothpick.ktp

import toothpick.Scope
import toothpick.Toothpick
import toothpick.configuration.Configuration
import toothpick.ktp.delegate.DelegateNotifier

object KTP {

    init {
        DelegateNotifier.installHook()
    }

    fun setConfiguration(configuration: Configuration) {
        Toothpick.setConfiguration(configuration)
    }

    /** Opens (or returns the open) scope of this name; see [Toothpick.openScope]. */
    fun openScope(name: Any): Scope = Toothpick.openScope(name)

    /** Opens the chain of scopes, each a child of the one before; see [Toothpick.openScopes]. */
    fun openScopes(vararg names: Any): Scope = Toothpick.openScopes(*names)
}
