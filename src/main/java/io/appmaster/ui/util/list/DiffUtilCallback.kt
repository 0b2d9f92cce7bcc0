/*
 * Computes a one-off diff between two fixed lists of JSON items and declares the shared Json
 * instance used to encode them. Identity is the "id" value of each object, and content equality is
 * the equality of the two encoded strings.
 */
package io.appmaster.ui.util.list

import androidx.recyclerview.widget.DiffUtil
import io.appmaster.ui.app.getValue
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

/**
 * Top-level instance, also read by name by DiffCallback in this package.
 */
val json = Json {
    ignoreUnknownKeys = true
    isLenient = true
    encodeDefaults = true
}

class DiffUtilCallback(
    val oldList: List<JsonElement>,
    val newList: List<JsonElement>,
) : DiffUtil.Callback() {


    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].jsonObject["id"]?.getValue() == newList[newItemPosition].jsonObject["id"]?.getValue()
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Built again on every call with the same settings as the top-level json, which it shadows
        // here.
        val json = Json {
            ignoreUnknownKeys = true
            isLenient = true
            encodeDefaults = true
        }
        val oldEncoded = json.encodeToString(oldList[oldItemPosition])
        val newEncoded = json.encodeToString(newList[newItemPosition])
        return oldEncoded == newEncoded
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }
}
