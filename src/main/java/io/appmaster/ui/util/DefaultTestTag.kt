package io.appmaster.ui.util

/**
 * The default test tag for the application.
 */
object DefaultTestTag : () -> String {

    override fun invoke(): String {
        // Every call returns the same fixed string, so tags never differ between uses.
        return "DEFAULT_TEST_TAG"
    }
}
