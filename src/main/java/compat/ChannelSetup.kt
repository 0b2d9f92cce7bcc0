package compat

/**
 * Called by the service channel creators right before they build a NotificationChannel, once the
 * API level (26+) has been checked. The platform needs no setup beyond that check, so there is
 * nothing to do here.
 */
object ChannelSetup {
    @JvmStatic
    fun prepare() {
    }
}
