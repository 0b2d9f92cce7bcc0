/*
 * Builds the location picker screen: a bottom-sheet scaffold whose body is a map with a fixed
 * marker image drawn over its center, and whose sheet shows an address, the coordinates and a
 * confirm button. Two remembered state holders, the address text and the current coordinates, are
 * passed to the chosen map renderer and read by the sheet, so whatever the renderer writes into
 * them recomposes the sheet text. The same scaffold state is shared by the map renderer and the
 * sheet's close icon. The confirm button hands both holders, plus a fallback address, to the
 * picker update action.
 */
package io.appmaster.ui.screen.geopicker

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.appmaster.ui.R
import io.appmaster.ui.component.CustomTopAppBar
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.util.toStringLatLng

import java.util.Locale

@OptIn(ExperimentalMaterialApi::class)
@Suppress("DEPRECATION")
@Composable
fun GeoPickerScreenContent(fragment: GeoPickerFragment) {
    // The sheet starts expanded; because sheetPeekHeight is 0, collapsing it hides the sheet
    // entirely rather than leaving a visible strip.
    val sheetState = rememberBottomSheetScaffoldState(bottomSheetState = rememberBottomSheetState(BottomSheetValue.Expanded))
    // Seeded once from fragment.location on first composition; remember has no key, so later
    // changes to fragment.location are not picked up here.
    val currentLatLng = remember { mutableStateOf(fragment.location) }
    // Read during composition because stringResource is composable; it serves both as the initial
    // address text and as the fallback handed to the confirm action.
    val fallbackAddressText = stringResource(R.string.location_address)
    val addressText = remember { mutableStateOf(fallbackAddressText) }
    // Scope tied to this composition, used by the close action to run the suspending sheet
    // animation; it is cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    BottomSheetScaffold(
        sheetContent = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The 24dp end padding matches the 24dp close icon aligned top-end, so the
                    // address never runs under it; long addresses stop at two lines with an
                    // ellipsis.
                    Text(
                        text = addressText.value,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(end = 24.dp)
                            .align(
                                Alignment.CenterStart
                            ),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.W500,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                    //close sheet icon
                    FontAwesomeIconComponent(
                        "fa-solid fa-xmark",
                        modifier = Modifier
                            .size(24.dp)
                            .align(Alignment.TopEnd)
                            .clickable {
                                // CollapseSheetIfExpanded returns a function, and the trailing
                                // parentheses invoke it immediately on each click.
                                CollapseSheetIfExpanded(sheetState, coroutineScope)()
                            },
                        colorTools = fragment.colorTools,
                    )
                }

                // Reads currentLatLng.value, so this line recomposes whenever the map renderer
                // stores new coordinates.
                Text(
                    text = currentLatLng.value.toStringLatLng(),
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = Color.Black.copy(alpha = 0.6f),
                    fontSize = 14.sp
                )

                Divider(modifier = Modifier.padding(top = 16.dp))


                // As with the close icon, LaunchPickerUpdate builds an action that is invoked at
                // once, receiving the current address and coordinate holders.
                Button(
                    onClick = {
                        LaunchPickerUpdate(fragment, addressText, fallbackAddressText, currentLatLng)()
                    },
                    modifier = Modifier
                        .padding(16.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .fillMaxWidth()
                ) {
                    // Uppercased with the device's default locale, so casing rules follow the
                    // user's language.
                    Text(
                        text = stringResource(R.string.confirm_location).uppercase(
                      Locale.getDefault()
                    ),
                    color = Color.White,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 14.sp,
                  )
                }
            }
        },
        scaffoldState = sheetState,
        topBar = {
            CustomTopAppBar(
                title = {
                    Text(
                        text = stringResource(R.string.select_location),
                        fontWeight = FontWeight.Medium,
                        fontSize = 18.sp,
                    )
                },
                color = MaterialTheme.colors.primary,
                showNavigation = true,
                exit = {
                    fragment.viewModel.exit()
                }
            )
        },
        sheetPeekHeight = 0.dp,
        content = {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // Lowercasing makes the check case-insensitive, so "Mapbox" or "MAPBOX" both
                // select Mapbox; any other value, including an empty one, falls through to the
                // Google map.
                if (fragment.queryParams.mapProvider.lowercase() == "mapbox") {
                    fragment.RenderMapboxMap(addressText, currentLatLng, sheetState)
                } else {
                    fragment.RenderGoogleMap(addressText, currentLatLng, sheetState)
                }
                // The marker is a static overlay, not a map annotation, so it stays fixed while
                // the map moves beneath it. The 44dp bottom padding enlarges the centered element,
                // which draws the image 22dp above the box center.
                Image(
                    painter = painterResource(id = R.drawable.ic_map_marker_icon),
                    contentDescription = "image",
                    modifier = Modifier
                        .padding(bottom = 44.dp)
                        .align(Alignment.Center)
                )
            }
        }
    )
}
