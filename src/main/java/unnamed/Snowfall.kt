/*
 * Runs a snow animation that adds a snowflake with a random image every 100 ms and draws each one
 * at its own offset, alpha and rotation. Each snowflake gets a child coroutine that animates its
 * fall and removes it from the shared state list once it passes the bottom edge. A lifecycle
 * observer toggles a visibility flag. When the flag is false the whole box leaves composition,
 * which cancels the spawning loop and every running fall and drops the list.
 */
package unnamed

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import io.appmaster.ui.component.BffWidgetLifecycleObserver
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@Composable
fun SnowfallScreen(
    snowflakeImageIds: List<Int>
) {
    val context = LocalContext.current
    // maxWidth and maxHeight are in dp, so they are multiplied by this to get pixels; for example,
    // 360 dp at density 3 is 1080 px.
    val density = context.resources.displayMetrics.density

    val isScreenVisible = remember { mutableStateOf(true) }

    if (isScreenVisible.value) {

        BoxWithConstraints(
            modifier = Modifier.fillMaxSize()
        ) {
            val heightPx = maxHeight.value * density

            // Remembered inside the visibility branch, so the list starts empty each time the
            // screen becomes visible again.
            val snowflakes = remember { mutableStateListOf<Snowflake>() }

            // Keyed on Unit, so it starts once per entry into composition and is cancelled when
            // the box leaves it.
            LaunchedEffect(Unit) {
                while (isActive) {
                    // random() throws on an empty list, so at least one image id is required.
                    val id = snowflakeImageIds.random()
                    val snowflake = Snowflake(id, maxWidth.value * density)
                    snowflakes.add(snowflake)

                    // A child launch lets the loop keep spawning without waiting for this fall,
                    // and it is cancelled along with the effect.
                    launch {
                        snowflake.fall(heightPx) { snowflakes.remove(snowflake) }
                    }

                    // This gives about ten flakes a second; with falls of 500 to 1999 ms, roughly
                    // 5 to 20 are on screen at once.
                    delay(100)
                }
            }

            // Reading the state list here makes every add or remove trigger recomposition.
            snowflakes.forEach { snowflake ->
                SnowflakeComposable(snowflake = snowflake)
            }
        }
    }

    // Kept outside the branch so it stays composed while hidden and can set the flag back to true.
    BffWidgetLifecycleObserver(
        onStopWidget = { isScreenVisible.value = false },
        onStartWidget = { isScreenVisible.value = true }
    )
}

@Composable
fun SnowflakeComposable(snowflake: Snowflake) {

    // Swings from 0 to 360 degrees over 12 seconds, then back again.
    val rotation = rememberInfiniteTransition(label = "")
    val rotationAnimation = rotation.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(12000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = ""
    )
    // Keyed on the animated value, so it relaunches on each change and copies the angle into the
    // snowflake.
    LaunchedEffect(rotationAnimation.value) {
        snowflake.rotation = rotationAnimation.value
    }

    val painter = painterResource(snowflake.imageId)

    Image(
        painter = painter,
        contentDescription = "snowflake",
        modifier = Modifier.graphicsLayer(
            alpha = snowflake.alpha,
            translationX = snowflake.xOffset,
            translationY = snowflake.yOffset,
            rotationZ = rotationAnimation.value
        )
    )
}

/**
 * This parameterless overload draws nothing.
 */
@Composable
fun SnowfallScreen() {
}
