/*
 * Turns any Throwable into a user-facing message built from localized strings. For Retrofit HTTP
 * errors, the status code picks the label, and the server's own message from an ErrorResponse body
 * is appended. Other exceptions get a label followed by their own text.
 */
package io.appmaster.ui.util

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.ErrorResponse
import io.appmaster.sdk.util.HttpStatusCode
import io.appmaster.ui.R

import java.io.IOException

import retrofit2.HttpException

fun Throwable.userMessage(resourceManager: ResourceManager) = when (this) {
    is HttpException -> {
        val json = SDK.json
        // The error body is read once into a string. A missing body, or one that is not valid
        // ErrorResponse JSON, yields an empty server message, which leaves a trailing newline
        // after the label.
        val errorBody = this.response()?.errorBody()?.string()
        val errorMessage = if (errorBody != null) {
            try {
                json.decodeFromString(
                    ErrorResponse.serializer(),
                    errorBody
                ).message
            } catch (e: Exception) {
                ""
            }
        } else {
            ""
        }
        // A code not listed here, or a missing response, falls to the unknown-error label. For
        // example, a 503 with the body message "down" gives the unknown label, a newline, then
        // down.
        when (this.response()?.code()) {
            HttpStatusCode.notModified.value -> "${resourceManager.getString(R.string.not_modified_error)}\n$errorMessage"
            HttpStatusCode.badRequest.value -> "${resourceManager.getString(R.string.bad_request_error)}\n$errorMessage"
            HttpStatusCode.unauthorized.value -> "${resourceManager.getString(R.string.unauthorized_error)}\n$errorMessage"
            HttpStatusCode.forbidden.value -> "${resourceManager.getString(R.string.forbidden_error)}\n$errorMessage"
            HttpStatusCode.notFound.value -> "${resourceManager.getString(R.string.not_found_error)}\n$errorMessage"
            HttpStatusCode.methodNotAllowed.value -> "${resourceManager.getString(R.string.method_not_allowed_error)}\n$errorMessage"
            HttpStatusCode.conflict.value -> "${resourceManager.getString(R.string.conflict_error)}\n$errorMessage"
            HttpStatusCode.unprocessableEntity.value -> "${resourceManager.getString(R.string.unprocessable_error)}\n$errorMessage"
            HttpStatusCode.internalServerError.value -> "${resourceManager.getString(R.string.server_error_error)}\n$errorMessage"
            else -> "${resourceManager.getString(R.string.unknown_error)}\n$errorMessage"
        }
    }

    is IOException -> { // ошибка сети
        "${resourceManager.getString(R.string.network_error)}: $this"
    }

    else -> { // все остальное
        "${resourceManager.getString(R.string.unknown_error)}: $this"
    }
}
