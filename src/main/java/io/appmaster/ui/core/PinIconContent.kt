/*
 * Draws the thumbtack drawable as an 18dp-wide icon in a row, tinted by a pinned flag.
 */
package io.appmaster.ui.core

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import io.appmaster.ui.R

@Composable
fun RowScope.PinIconContent(pinned: MutableState<Boolean>) {
  // Because pinned.value is read during composition, the icon recomposes whenever the state flips:
  // true selects 0xFF679C6A and false selects 0xFF928374.
  Icon(
    painter = painterResource(R.drawable.ic_thumbtack),
    contentDescription = "pin",
    modifier = Modifier
      .width(18.dp),
    tint = Color(if (pinned.value) 0xFF679C6A else 0xFF928374)
  )
}
