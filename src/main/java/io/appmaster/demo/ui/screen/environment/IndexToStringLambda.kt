package io.appmaster.demo.ui.screen.environment

import io.appmaster.sdk.entity.Environment

/** Uses the list index as the item key. */
class IndexToStringLambda : (Int, Environment) -> String {
    override fun invoke(index: Int, environment: Environment): String {
        // Keys follow position, so they move to other items when the list reorders.
        return index.toString()
    }
}
