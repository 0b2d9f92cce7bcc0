package io.appmaster.sdk.util

/**
 * The HTTP status codes the app tells apart, with their numeric value.
 */
enum class HttpStatusCode(val value: Int) {
    notModified(304),
    badRequest(400),
    unauthorized(401),
    forbidden(403),
    notFound(404),
    methodNotAllowed(405),
    conflict(409),
    gone(410),
    preconditionFailed(412),
    unprocessableEntity(422),
    tooManyRequests(429),
    internalServerError(500),
    badGateway(502),
    serviceUnavailable(503),
    gatewayTimeout(504),
}
