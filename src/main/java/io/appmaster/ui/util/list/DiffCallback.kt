/*
 * Defines how RecyclerView diffing matches JSON items: by their "id" value for identity and by
 * their encoded JSON text for content.
 */
package io.appmaster.ui.util.list

import androidx.recyclerview.widget.DiffUtil
import io.appmaster.ui.app.getValue
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

class DiffCallback : DiffUtil.ItemCallback<JsonElement>() {
    override fun areItemsTheSame(oldItem: JsonElement, newItem: JsonElement): Boolean {
        // Both sides must be JSON objects or jsonObject throws; two items that both lack "id" give
        // null == null and count as the same item.
        return oldItem.jsonObject["id"]?.getValue() == newItem.jsonObject["id"]?.getValue()
    }

    override fun areContentsTheSame(oldItem: JsonElement, newItem: JsonElement): Boolean {
        return json.encodeToString(oldItem) == json.encodeToString(newItem)
    }
}
