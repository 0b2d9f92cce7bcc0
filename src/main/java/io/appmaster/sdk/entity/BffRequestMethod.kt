package io.appmaster.sdk.entity

/**
 * Перечисление поддерживаемых методов запроса
 */
object BffRequestMethod {
    /**
     * GET
     */
    const val GET = 1

    /**
     * POST
     */
    const val POST = 2

    /**
     * PUT
     */
    const val PUT = 3

    /**
     * DELETE
     */
    const val DELETE = 4

    /**
     * PATCH
     */
    const val PATCH = 5
}
