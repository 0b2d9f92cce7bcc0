package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffSignaturePadQueryParams(
    @SerialName("input_key")
    private val _inputKey: String? = null,
    @SerialName("viewmodel_name")
    private val _viewmodelName: String? = null,
) {
    /** The form the v4 file picker builds: the form widget's key and the view model's name. */
    companion object {
        operator fun invoke(formKey: String, viewModelKey: String) =
            BffSignaturePadQueryParams(_inputKey = formKey, _viewmodelName = viewModelKey)
    }

    val inputKey: String
        get() = this._inputKey ?: ""

    /**
     * A missing viewmodel_name yields the Int 0 rather than a String, so callers receive either
     * type.
     */
    val viewmodelName: Any
        get() = this._viewmodelName ?: 0
}
