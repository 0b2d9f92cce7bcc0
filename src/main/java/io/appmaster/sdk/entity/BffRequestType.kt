package io.appmaster.sdk.entity

/**
 * Перечисление поддерживаемых форматов запроса
 */
object BffRequestType {
    /**
     * Тип json
     */
    const val APPLICATION_JSON = 1

    /**
     * Тип xml
     */
    const val APPLICATION_XML = 2

    /**
     * Тип form
     */
    const val FORM = 3

    /**
     * Тип multipart form
     */
    const val MULTIPART_FORM = 4
}
