package io.appmaster.sdk.entity

/**
 * Перечисление поддерживаемых типов ответа
 */
object BffResponseType {
    /**
     * json
     */
    const val APPLICATION_JSON = 1

    /**
     * Тип xml
     */
    const val APPLICATION_XML = 2

    /**
     * Тип response настроен для отображения файла
     */
    const val RENDER_FILE = 3

    /**
     * Тип response настроен для скачивания файла
     */
    const val DOWNLOAD_FILE = 4
}
