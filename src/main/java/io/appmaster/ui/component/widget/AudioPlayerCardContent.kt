/*
 * Draws a Compose card for one audio player widget: an optional cover image, a one-line title and
 * description, a row with elapsed time, a seek slider and total time, and a round play/pause
 * button pinned to the top-right corner. All playback state lives in MutableState holders passed
 * in by the caller, and the card reads them while composing, so a change to any of them recomposes
 * it. The slider writes back through SliderValueSetter and AudioSeekOnClick, and the button
 * delegates to AudioPlayPauseAction and AudioPlayPauseIconContent. AudioPlayerContent builds the
 * class and invokes it in one call.
 */
package io.appmaster.ui.component.widget

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import io.appmaster.sdk.entity.widget.BffAudioPlayer
import io.appmaster.ui.app.formatMillisToMinAndSec
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.BffSlider
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.toComposeColor
import ui.roundedClip
import appdata.addSpacer

/**
 * Holds references to the caller's state holders rather than copies of their values, so writes
 * made from the slider and the button land in the same state the caller observes.
 */
class AudioPlayerCardContent(
    private val player: BffAudioPlayer,
    private val context: Context,
    private val progress: MutableState<Float>,
    private val positionMillis: MutableState<Int>,
    private val durationMillis: MutableState<Int>,
    private val playing: MutableState<Boolean>,
    private val renderData: WidgetRenderData,
    private val expanded: MutableState<Boolean>
) {
    /**
     * The operator form lets callers compose the card as AudioPlayerCardContent(...)(), which is
     * how AudioPlayerContent uses it.
     */
    @Composable
    operator fun invoke() {
        // A Box is used so the play/pause button can be overlaid on the content row with
        // align(Alignment.TopEnd) instead of taking space in the row.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The cover and its spacer appear only when coverImg has non-whitespace
                // characters; otherwise the text column starts at the left edge.
                if (!player.coverImg.isBlank()) {
                    val coverImg = player.coverImg
                    // Keyed on the cover string, the request is rebuilt only when that string
                    // changes, not on every recomposition caused by position ticks. The SVG
                    // decoder factory lets vector covers load as well as bitmaps.
                    val coverImgRequest = remember(coverImg) {
                        ImageRequest.Builder(context)
                            .data(player.coverImg)
                            .decoderFactory(SvgDecoder.Factory())
                            .build()
                    }
                    AsyncImage(
                        model = coverImgRequest,
                        contentDescription = "",
                        modifier = Modifier
                            .size(72.dp)
                            .roundedClip(radius = 8f),
                        contentScale = ContentScale.Crop
                    )
                    addSpacer(12f, Modifier)
                }
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The 48dp end padding keeps the title and description clear of the 42dp
                    // button drawn over the top-right corner.
                    Column(
                        modifier = Modifier
                            .padding(end = 48.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = localize(player.title),
                            color = Color.Black,
                            fontSize = 17f.sp,
                            fontWeight = FontWeight.Medium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Text(
                            text = localize(player.description),
                            color = "#3C3C43".toComposeColor().copy(alpha = 0.6f),
                            fontSize = 13f.sp,
                            fontWeight = FontWeight.Normal,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Reading positionMillis.value here makes this text recompose on each
                        // position update.
                        Text(
                            text = formatMillisToMinAndSec(positionMillis.value),
                            color = "#3C3C43".toComposeColor().copy(alpha = 0.6f),
                            fontSize = 13f.sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Start
                        )
                        // -1 means no explicit progress; derive it from the playback position
                        val progressValue = if (progress.value == -1f) {
                            // Without this guard, the float division would give NaN for a zero
                            // position or Infinity otherwise. Example: position 30000 and duration
                            // 120000 give 0.25, while duration 0 gives 0f.
                            if (durationMillis.value == 0) {
                                0f
                            } else {
                                positionMillis.value.toFloat() / durationMillis.value
                            }
                        } else {
                            // Any value other than exactly -1f is passed to the slider unchanged.
                            progress.value
                        }
                        // The setter is remembered without keys, so one instance is kept for as
                        // long as the card stays in composition. The slider is enabled only while
                        // playing is true, so it cannot be dragged when paused.
                        BffSlider(
                            value = progressValue,
                            onValueChange = remember { SliderValueSetter(progress) },
                            modifier = Modifier
                                .weight(1f)
                                .height(24.dp)
                                .padding(horizontal = 12.dp),
                            enabled = playing.value,
                            onTouchListener = AudioSeekOnClick(progress, durationMillis, renderData)
                        )
                        Text(
                            text = formatMillisToMinAndSec(durationMillis.value),
                            color = "#3C3C43".toComposeColor().copy(alpha = 0.6f),
                            fontSize = 13f.sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.End
                        )
                    }
                }
            }
            // The background is solid secondary only while playing is true and expanded is false;
            // in every other combination it is secondary at 8% alpha.
            val buttonBg = if (playing.value && !expanded.value) {
                MaterialTheme.colors.secondary
            } else {
                MaterialTheme.colors.secondary.copy(alpha = 0.08f)
            }
            val buttonColors = ButtonDefaults.textButtonColors(
                backgroundColor = buttonBg
            )
            // The icon content is entered through with(...) so its composable invoke runs inside
            // the button's content lambda, reading the same expanded and playing holders as the
            // click action.
            TextButton(
                onClick = AudioPlayPauseAction(player, renderData, expanded, playing),
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(42.dp),
                shape = CircleShape,
                colors = buttonColors,
                content = { with(AudioPlayPauseIconContent(expanded, playing, renderData)) { invoke() } }
            )
        }
    }
}

/**
 * The audio player card for one player, as RenderAudioPlayer draws it inside its Card.
 */
@Composable
fun AudioPlayerContent(
    widget: BffAudioPlayer,
    context: Context,
    progress: MutableState<Float>,
    currentPosition: MutableState<Int>,
    duration: MutableState<Int>,
    isPlaying: MutableState<Boolean>,
    data: WidgetRenderData,
    isPreparing: MutableState<Boolean>
) = AudioPlayerCardContent(widget, context, progress, currentPosition, duration, isPlaying, data, isPreparing)()
