package io.appmaster.demo.ui.screen.environment

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import io.appmaster.sdk.entity.Environment

/**
 * Key factory of the environment rows: the row's position, e.g. index 3 gives "3".
 */
object KeyIndexMap {
    val instance: ((Int, Environment) -> Any)? = { index, _ -> index.toString() }
}

/** Key of the row at index, made by keyFactory from the position and its environment. */
class EnvironmentKeyLambda(
    private val keyFactory: (Int, Environment) -> Any,
    private val environments: List<Environment>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = keyFactory(index, environments[index])
}

/** Every environment row is of one content type. */
class EnvironmentContentTypeLambda(private val environments: List<Environment>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null
}

/** Content of the row at index: the fragment's environment item, drawn in color. */
fun EnvironmentItemLambda(
    environments: List<Environment>,
    fragment: DemoEnvironmentsFragment,
    color: Color,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    fragment.EnvironmentItemContent(environments, color, index)
}
