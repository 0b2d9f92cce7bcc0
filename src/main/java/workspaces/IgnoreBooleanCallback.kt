/*
 * A single shared no-op callback that takes a Boolean and ignores it.
 */
package workspaces

class IgnoreBooleanCallback : Function1<Boolean, Unit> {

    override fun invoke(boolean: Boolean) {}

    companion object {
        @JvmField val instance = IgnoreBooleanCallback()
    }

}
