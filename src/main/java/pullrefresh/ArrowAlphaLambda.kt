package pullrefresh

/**
 * Alpha of the arrow: fully visible once the pull reaches the threshold, dimmed before.
 */
class ArrowAlphaLambda(private val progressProvider: () -> Float) : () -> Float {
    override fun invoke(): Float {
        // At or past 1 the threshold is reached, so a progress of 0.99 still gives 0.3.
        return if (progressProvider() >= 1f) 1f else 0.3f
    }
}
