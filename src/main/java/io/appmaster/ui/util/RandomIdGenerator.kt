package io.appmaster.ui.util

import java.util.UUID

/**
 * A [UUID] generator that generates random [UUID]s.
 */
object RandomIdGenerator : () -> UUID {

    /**
     * Generates a random [UUID].
     *
     * @return A randomly generated [UUID].
     */
    override fun invoke(): UUID {
        // Returns a fresh version-4 UUID on each call; values are not reproducible.
        return UUID.randomUUID()
    }
}
