package io.appmaster.sdk.model.interactor.base

/**
 *  Интерактор для загрузки файлов.
 */
abstract class IUploadFileInteractor {
    /**
     * Загружает файл.<br/>
     * Если на сервере настроена обработчик post запросов то переданный файл будет загружен с помощью запроса
     * на настроенный обработчик.<br/>
     * Если не настроен, то файл будет подгружен по стандартному url-у
     *
     * @param fileName - наименование файла
     *
     * @param byteArray - сам файл
     *
     * @return путь по которому подгружен файл либо null если файл не загружен
     */
    abstract suspend fun uploadFile(fileName: String, byteArray: ByteArray): String?
}
