/*
 * Renders one JSON record as a list row: a placeholder avatar box, the record's first name, last
 * name and login stacked beside it, two fixed-size buttons, and a thin divider along the bottom.
 * Each text falls back to a label when its field yields nothing.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.appmaster.ui.app.getValue
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

@Composable
fun RenderListItemTest(item: JsonElement) {
    // Box stacks its children, so the Spacer added last is drawn over the bottom edge of the row,
    // not below it.
    Box(modifier = Modifier.fillMaxWidth().background(Color.LightGray), contentAlignment = Alignment.TopStart) {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // Padding comes after size and background, so the 48dp square stays fully colored
            // while the "A" is centered in the area left after the 12dp end inset.
            Box(modifier = Modifier.size(48.dp).background(Color.LightGray).padding(end = 12.dp), contentAlignment = Alignment.Center) {
                Text("A")
            }
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                Column(modifier = Modifier.padding(end = 12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        // jsonObject throws if item is not a JSON object; when the key is absent
                        // the chain yields null and the label is shown instead.
                        Text(item.jsonObject["first_name"]?.run { getValue() } ?: "First Name")
                        Text(item.jsonObject["last_name"]?.run { getValue() }  ?: "Last Name")
                    }
                    Text(item.jsonObject["login"]?.run { getValue() } ?: "Login")
                }
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    Button(onClick = {  }, modifier = Modifier.size(48.dp)) {
                        Text("A")
                    }
                    Button(onClick = {  }, modifier = Modifier.padding(start = 8.dp).size(48.dp)) {
                        Text("B")
                    }
                }
            }
        }
        // Aligned to BottomStart inside the outer Box, this 2dp white strip overlays the row's
        // last 2dp.
        Spacer(modifier = Modifier.fillMaxWidth().height(2.dp).background(Color.White).align(Alignment.BottomStart))
    }
}
