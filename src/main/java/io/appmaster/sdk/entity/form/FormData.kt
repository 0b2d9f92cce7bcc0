/*
 * A serializable wrapper whose JSON "data" key holds the form elements, and an empty list when the
 * key is absent.
 */
package io.appmaster.sdk.entity.form

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FormData(@SerialName("data") val data: List<FormElement> = mutableListOf())
