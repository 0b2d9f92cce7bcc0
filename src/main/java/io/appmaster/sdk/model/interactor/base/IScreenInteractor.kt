package io.appmaster.sdk.model.interactor.base

import io.appmaster.sdk.entity.screen.BffScreenActionWrapper
import io.appmaster.sdk.entity.screen.BffScreenWrapper
import io.appmaster.sdk.entity.widget.BffWidgetData
import java.io.IOException
import kotlinx.serialization.json.JsonElement

/**
 * Most operations here are suspend and return their result through a callback rather than a return
 * value. getWidgetData's callback is not suspend, so it cannot call suspend functions directly.
 */
abstract class IScreenInteractor {
    /**
     * Возвращает флаг использовать ли кэш или нет
     *
     * @return флаг использовать ли кэш или нет
     */
    abstract fun isUseCache(): Boolean

    /**
     * Возвращает все id доступных для установленной роли экранов
     *
     * @return список id всех доступных для установленной роли экранов
     */
    abstract suspend fun getMobileScreenIds(): String

    /**
     * Возвращает модель скрина
     *
     * @param screenKey Ключ запрашиваемого скрина
     * @param isUseCache Флаг использовать ли кэш или нет (по умолчанию = `false`)
     * @param force Флаг, указывающий если скрин еще в кэше, то построить его с заново с сервера
     * @param callback Блок кода для выполнения после получения ответа с сервера
     */
    abstract suspend fun getScreenModel(
        screenKey: String,
        isUseCache: Boolean = false,
        force: Boolean = false,
        callback: suspend (
            success: Boolean,
            screenModel: BffScreenActionWrapper,
        ) -> Unit)

    /**
     * Подгружает скрин заранее, не показывать его на данный момент во фрейме
     *
     * @param screenKey Ключ запрашиваемого скрина
     * @param appId id приложения
     * @param domain домен бекэнда
     * @param force Флаг, указывающий если скрин еще в кэше, то построить его с заново с сервера
     * @param hash хэш скрина
     * @param callback Блок кода для выполнения после получения ответа с сервера
     */
    @Throws(IOException::class)
    abstract suspend fun prefetchScreenModel(
        screenKey: String,
        appId: String = "",
        domain: String = "",
        force: Boolean = false,
        hash: String = "",
        callback: suspend (
            success: Boolean,
            responseCode: Int,
            response: JsonElement?,
            errorResp: String?,
        ) -> Unit)

    /**
     * Возвращает данные виджета
     *
     * @param widgetKey Ключ запрашиваемого виджета
     * @param ids Список id-шек запрашиваемых данных
     * @param limit Лимит запрашиваемых данных для пагинации
     * @param offset Отступ запрашиваемых данных для пагинации
     * @param callback Блок кода для выполнения после получения ответа с сервера
     */
    abstract suspend fun getWidgetData(
        widgetKey: String,
        ids: List<Int>,
        limit: Int,
        offset: Int,
        callback: (
            widgetData: BffWidgetData,
        ) -> Unit)

    /**
     * Записывает в базу параметры, которые не относятся к proto, а отображают реальное время
     * отрисовки виджетов
     *
     * @param screenKey Ключ запрашиваемого скрина
     * @param renderTime Время затраченное на отрисовку виджетов скрина (для record - последнего, что был).
     * @param addToLast Флаг указывающий на то что нужно добавить время отрисовки к уже посчитанному в предыдущие
     * шаги.
     */
    abstract suspend fun saveRenderTime(
        screenKey: String,
        renderTime: Long,
        addToLast: Boolean = false,
    )

    /**
     * Записывает в базу параметры, которые не относятся к proto, а отображают реальное время
     * отрисовки виджетов
     *
     * @param screenKey Ключ запрашиваемого скрина
     * @param uiLoadTime Время рендера приложения
     */
    abstract suspend fun saveUiLoadTime(
        screenKey: String,
        uiLoadTime: Long,
    )

    /**
     * Lets a caller test for a cached screen without loading it.
     */
    abstract suspend fun isScreenCacheExists(screenKey: String): Boolean

    /**
     * The result is nullable, so callers must handle a screen with no cache entry. The cache is
     * written as BffScreenWrapper but read back as BffScreenActionWrapper, so the read and write
     * types differ.
     */
    abstract suspend fun getScreenCache(screenKey: String): BffScreenActionWrapper?

    abstract suspend fun setScreenCache(screenKey: String, screen: BffScreenWrapper)

    /**
     * The domain, appId and authToken are all stored under the screenKey, so each screen keeps its
     * own backend address and credential.
     */
    abstract suspend fun saveDomain(screenKey: String, domain: String, appId: String, authToken: String)

    /**
     * Загружает изображение по URL и записывает результат в кэш для последующего использования
     *
     * @param imageUrl адрес скачиваемой иконки
     * @param key ключ для каталогизации файла хранимого в кэше
     * @param callback блок кода выполняемый после завершения работы функции
     */
    abstract suspend fun loadImage(
        imageUrl: String,
        key: String,
        callback: (image: ByteArray?) -> Unit,
    )

    /**
     * Синхронно загружает изображение по URL и записывает результат в кэш для последующего использования
     *
     * @param imageUrl адрес скачиваемой иконки
     * @param key ключ для каталогизации файла хранимого в кэше
     */
    @Throws(IOException::class)
    abstract suspend fun loadImageSync(imageUrl: String, key: String): ByteArray?

    /**
     * Запоминает адрес изображения, которое в данный момент отображается на клиенте.
     *
     * @param key ключ под которым хранится информация
     * @param imageUrl адрес изображения для сохранения
     */
    abstract fun saveCurrImageUrl(key: String, imageUrl: String)

    /**
     * Возвращает адрес предыдущего изображения
     *
     * @param key ключ под которым хранится информация
     *
     * @return адрес изображения
     */
    abstract fun getPrevImageUrl(key: String): String

    /**
     * Записывает изображение в кэш
     *
     * @param key ключ под которым хранится информация
     * @param base64 изображение
     */
    abstract suspend fun saveImageToCache(key: String, base64: String)

    /**
     * The result is nullable, so callers must handle a missing entry. saveImageToCache takes a
     * base64 string, while this returns raw bytes.
     */
    abstract suspend fun getImageCache(key: String): ByteArray?
}
