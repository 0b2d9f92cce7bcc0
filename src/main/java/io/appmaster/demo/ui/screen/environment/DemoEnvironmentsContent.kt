/*
 * Renders a Compose screen with an app header (icon, name, optional beta badge, last update time),
 * the app description or a placeholder, a section heading, and then a body chosen from the view
 * model's screen state. Every value shown comes from the passed fragment: its app fields feed the
 * header, and fragment.viewModel.screenState drives the lower section. Reading screenState through
 * a delegated property makes a state change recompose this function and swap between skeleton,
 * empty, error and list views. The empty-state and retry buttons call back into the view model and
 * fragment and do not act here.
 */
package io.appmaster.demo.ui.screen.environment

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.rememberAsyncImagePainter

import io.appmaster.demo.R
import io.appmaster.sdk.entity.Environment
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.ui.component.EmptyDataComponent
import io.appmaster.ui.component.ErrorComponent
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.toFullDateTime

/**
 * Holds no state of its own and reads everything from the fragment on each recomposition, so the
 * fragment's fields must be set before it is composed.
 */
@Composable
fun DemoEnvironmentsContent(fragment: DemoEnvironmentsFragment) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Full-width header block, ending with a divider that separates it from the description.
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Adds 16dp on every side, so the row inside sits inset from the screen edges.
            Box(
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 16.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterStart),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,

                    ) {
                    // A non-blank appIcon is treated as a file id and inserted into the remote
                    // path loaded by Coil, while an empty or whitespace-only value falls back to
                    // the bundled placeholder drawable.
                    val painter = if (fragment.appIcon.isNotBlank()) {
                        rememberAsyncImagePainter("https://files.example/api/files/${fragment.appIcon}/")
                    } else {
                        painterResource(id = R.drawable.app_icon_placeholder)
                    }
                    // Crop fills the fixed 56dp square whatever the source aspect ratio, and the
                    // clip then rounds its corners by 12dp.
                    Image(
                        painter = painter,
                        contentDescription = "",
                        modifier = Modifier
                            .size(size = (56).dp)
                            .clip(RoundedCornerShape(12.dp)),
                        contentScale = ContentScale.Crop
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    // Stacks the name row above the update time, to the right of the icon and its
                    // 16dp gap.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            Text(
                                text = fragment.appName,
                                color = Color.Black,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.W700
                            )
                            // Modifier order matters for the badge: the first padding leaves a 4dp
                            // gap after the name outside the pill, the background paints the pill,
                            // and the second padding spaces the text inside it.
                            if (fragment.isV4) {
                                Text(
                                    text = "V4-BETA",
                                    modifier = Modifier
                                        .padding(start = 4.dp)
                                        .background(
                                            color = "#9747FF".toComposeColor(),
                                            shape = RoundedCornerShape(24.dp)
                                        )
                                        .padding(horizontal = 4.dp, vertical = 2.dp),
                                    style = TextStyle(
                                        color = Color.White,
                                        fontSize = 10.sp,
                                    ),
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                        // The timestamp is formatted by toFullDateTime and shown at 60% opacity as
                        // secondary text.
                        Text(
                            text = "Updated: ${fragment.appUpdatedAt.toFullDateTime()}",
                            color = Color.Black.copy(alpha = 0.6f),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W400
                        )
                    }
                }
            }
            Divider(
                modifier = Modifier.padding(horizontal = 16.dp),
                color = "#212121".toComposeColor().copy(alpha = 0.08f),
            )
        }
        // isNotBlank sends an empty or whitespace-only description to the placeholder branch.
        if (fragment.appDescription.isNotBlank()) {
            Text(
                text = fragment.appDescription,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.W400
            )
        } else {
            // The height is set before the padding, so the tinted background covers only the inner
            // area, for example 72dp minus 16dp top and bottom leaves a 40dp tall band inset 16dp
            // from each side.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(72.dp)
                    .padding(16.dp)
                    .background(color = "#F6F6FA".toComposeColor()),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    text = stringResource(R.string.apm_no_app_description),
                    modifier = Modifier
                        .align(Alignment.Center),
                    color = "#A8B3BB".toComposeColor(),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Center
                )
            }
        }
        Text(
            text = stringResource(R.string.apm_select_deploy_header),
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 8.dp),
            color = Color.Black,
            fontSize = 20.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center
        )
        // The by delegation reads a Compose State, so this composable is re-run whenever the view
        // model replaces the state.
        val screenState by fragment.viewModel.screenState
        when (screenState) {
            ScreenState.Loading -> fragment.EnvironmentsSkeleton()

            ScreenState.Empty -> {
                // Despite the refreshAction parameter name, the button here calls exit on the view
                // model, and its label is upper-cased.
                EmptyDataComponent(
                    message = stringResource(R.string.apm_no_projects_published_description),
                    refreshAction = { fragment.viewModel.exit() },
                    buttonText = stringResource(R.string.apm_back).uppercase()
                )
            }

            is ScreenState.Error -> {
                // An explicit cast is needed because the compiler will not smart-cast a delegated
                // property after the is check.
                val state = screenState as ScreenState.Error
                ErrorComponent(state.errorMessage, state.errorType) {
                    // LoadEnvironmentsLambda(fragment) produces a function that is invoked
                    // straight away, so each retry click builds and runs a fresh load action.
                    LoadEnvironmentsLambda(fragment)()
                }
            }

            is ScreenState.Ready<*> -> {
                // The cast checks only that the data is a List, because the type argument is
                // erased at runtime, and the elements are assumed to be Environment.
                val list = (screenState as ScreenState.Ready<List<Environment>>).data
                // Environments that were never built carry the zero date
                val filteredList = list.filter { it.buildDate != "0001-01-01T00:00:00Z" }
                // Fills the remaining space with one item per filtered environment; if the filter
                // removes every entry the column is simply empty and no empty-state message is
                // shown.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    content = EnvironmentItemsBuilder(filteredList, fragment, Color.Black)
                )
                OutlinedButton(
                    onClick = {},
                    modifier = Modifier
                        .height(36.dp)
                        .fillMaxWidth(),

                    ) {

                }
            }

            else -> {}
        }
    }
}
