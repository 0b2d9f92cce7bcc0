/*
 * Holds an app's serialized migration description. Every field is nullable in JSON and read
 * through a getter that substitutes an empty string or list.
 */
package io.appmaster.sdk.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppMigrationInfo(@SerialName("id") private val _id: String? = null, @SerialName("app_Key") private val _appKey: String? = null, @SerialName("models") private val _models: List<BffModel>? = null, @SerialName("model_relations") private val _modelRelations: MutableList<BffModelRelations>? = null, @SerialName("app_version") private val _appVersion: String? = null, @SerialName("app_buildDateTime") private val _appBuildDateTime: String? = null) {
    val id
        get() = _id ?: ""
    val appKey
        get() = _appKey ?: ""
    val models
        get() = _models ?: listOf()
    /**
     * When the field is null, each read returns a new empty list, so additions to it are lost.
     */
    val modelRelations
        get() = _modelRelations ?: mutableListOf()
    val appVersion
        get() = _appVersion ?: ""
    val appBuildDateTime
        get() = _appBuildDateTime ?: ""

    fun versionCode(): Int {
        // The last dot part of appVersion plus one: "1.4.7" gives 8, and a blank or non-numeric
        // part counts as 1, giving 2.
        return (appVersion.split(".").last().toIntOrNull() ?: 1) + 1
    }

    override fun toString(): String {
        return "AppMigrationInfo(_id=$_id, _appKey=$_appKey, _models=$_models, _modelRelations=$_modelRelations, _appVersion=$_appVersion, _appBuildDateTime=$_appBuildDateTime)"
    }
}
