package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4CheckboxGroupView(val jsonName: String) {
    @SerialName("1") COL("1"),
    @SerialName("2") ROW("2"),
    @SerialName("3") GRID("3");

    override fun toString(): String = jsonName

    val isRow: Boolean
        get() = this == ROW

    val isGrid: Boolean
        get() = this == GRID
}
