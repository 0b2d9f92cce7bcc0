/*
 * Shows a growing list of JSON items in a RecyclerView, drawing each row with Compose through
 * WidgetRender. The adapter reads rows from its own items list: setData appends to it and
 * announces the new range, and getItemCount and onBindViewHolder both go through items. Each
 * ViewHolder wraps one inflated row layout whose ComposeView is given the item, its position and
 * the shared wrapper, view model and model.
 */
package io.appmaster.ui.util.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.R
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.global.BffViewModel
import kotlinx.serialization.json.JsonElement

class ListItemAdapter(
    private var items: MutableList<JsonElement>,
    private val widgetRender: WidgetRender,
    private val widgetWrapper: BffWidgetWrapper,
    private val viewModel: BffViewModel,
    private val model: BffModel?
) :
    ListAdapter<JsonElement, ListItemAdapter.ViewHolder>(DiffCallback()) {

    fun setData(
        newData: List<JsonElement>
    ) {
        // The first appended index, the old itemCount, taken before the append changes itemCount.
        var prevPosition: Int = itemCount
        // This is the same MutableList passed to the constructor, so the caller's list grows too.
        items.addAll(newData)

        // With 10 items and 5 appended, this reports positions 10 through 14 as inserted.
        notifyItemRangeInserted(prevPosition, newData.size)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun init(item: JsonElement, index: Int) {
            val composeView: ComposeView = itemView.findViewById(R.id.list_item)
            // Runs on every bind, so a recycled holder's content is replaced with the new item and
            // index.
            composeView.setContent {
                Box(modifier = Modifier) {
                    widgetRender.Render(
                        widgetWrapper = widgetWrapper,
                        viewModel = viewModel,
                        index = index,
                        item = item,
                        model = model
                    )
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.init(item, position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout =
            LayoutInflater.from(parent.context).inflate(R.layout.vertical_list_item, parent, false)
        return ViewHolder(layout)
    }

    /**
     * The size comes from items, so it matches what setData appended.
     */
    override fun getItemCount() = items.size
}
