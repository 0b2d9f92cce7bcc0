/*
 * Inline wrapper over an Int marking where the floating action button sits, center or end.
 */
package io.appmaster.ui.util

@JvmInline
value class FabPosition internal constructor(private val value: Int) {
    companion object {
        val center = FabPosition(0)

        val end = FabPosition(1)
    }

    override fun toString(): String {
        // Any value other than center prints as End.
        return if (this == center) {
            "FabPosition.Center"
        } else {
            "FabPosition.End"
        }
    }
}
