/*
 * Singleton function object that does nothing when invoked; MainTopBarContent passes it as the
 * workspace picture callback.
 */
package io.appmaster.demo.ui.component

object EmptyAction : () -> Unit {
    override fun invoke() {
        // 없음
    }
}
