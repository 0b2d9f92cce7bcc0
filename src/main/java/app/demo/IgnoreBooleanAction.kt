package app.demo

/**
 * This is a single shared instance, and every call has no effect.
 */
object IgnoreBooleanAction : Function1<Boolean, Unit> {

    // The value is deliberately ignored.
    override fun invoke(value: Boolean) = Unit
}
