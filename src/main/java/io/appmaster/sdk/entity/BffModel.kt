/*
 * Holds a deserialized model whose nullable backing fields are exposed through non-null getters
 * that fall back to empty values; field lookup by id searches the field map.
 */
package io.appmaster.sdk.entity

import io.appmaster.sdk.entity.bps.BffBlockVar
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Представление модели
 */
@Serializable
data class BffModel(

    @SerialName("id")
    private val _id: String? = null,
    @SerialName("name")
    private val _name: String? = null,

    @SerialName("f")
    private val _fields: Map<String, BffBlockVar>? = null,
    @SerialName("relations")
    private val _relations: List<BffModelRelations>? = null,
) {

    val fields: Map<String, BffBlockVar>
        get() = _fields ?: emptyMap()

    /**
     * Returns the first entry whose value's id matches, with its jsonName set to the map key, or
     * null if none match; the value is the same object held in the map, so it is modified in
     * place.
     */
    fun getFiledById(id: String): BffBlockVar? = fields
        .filter { it.value.id == id }
        .let {
            if (it.keys.isEmpty()) return@let null
            val element = it[it.keys.toList()[0]]
            val key = it.keys.toList()[0]
            element?.apply {

                jsonName = key
            }
        }

    /**
     * Missing id or name reads as an empty string.
     */
    val id: String get() = _id ?: ""
    val name: String get() = _name ?: ""

    val relations: List<BffModelRelations>
        get() = _relations ?: emptyList()

    /**
     * Семантическое имя таблицы
     */
    fun tableName(): String = name
}
