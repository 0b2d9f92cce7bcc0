/*
 * Holds a single Waiter in an immutable wrapper whose toString renders it as WaiterEB(<waiter>).
 */
package coroutines.channels;

import kotlin.jvm.JvmField;

import kotlinx.coroutines.Waiter;

public final class WaiterHolder {

    @JvmField
    public final Waiter waiter;

    public WaiterHolder(Waiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public final String toString() {
        return "WaiterEB(" + waiter + ")";
    }
}
