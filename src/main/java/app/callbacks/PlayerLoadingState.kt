package app.callbacks

/**
 * A player's loading flag and playback suppression reason, as the player listener events hand
 * them on.
 */
class PlayerLoadingState(
    @JvmField val isLoading: Boolean,
    @JvmField val playbackSuppressionReason: Int,
)
