package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.base.SDK
import kotlinx.coroutines.launch
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.UUID

/**
 * Параметры для действия записи в лог
 *
 * @property _message Сообщение
 * @property _type Тип сообщения
 * @property _hash Хеш сообщения
 * @property _color Цвет сообщения
 */
@Serializable
data class BffWriteLogActionParams(
  @SerialName("message") private var _message: String? = null,
  @SerialName("type") private val _type: BffWriteLogType? = null,
  @SerialName("hash") private var _hash: String? = null,
  @SerialName("color") private var _color: String? = null,
) {
    val type: BffWriteLogType
        get() = _type ?: BffWriteLogType.SYSTEM

    /**
     * Текущее сообщение для отображения
     */
    val message: String
        get() = _message ?: ""

    /**
     * Until set or generated, the hash equals the message text.
     */
    var hash: String
        get() = _hash ?: message
        set(value) {
            _hash = value
        }

    /**
     * Цвет текущего сообщения для отображения
     *
     * @return Номер цвета в виде строки
     */
    var color: String
        get() = _color
          ?: when (type) {
              BffWriteLogType.WRITE_LOG -> "#f9bc34"
              BffWriteLogType.ERROR -> "#fa4934"
              else -> "#ebdbb2"
          }
        set(value) {
            _color = value
        }

    fun generateHash() {
        // A fresh random UUID replaces any hash, including one read from the payload.
        _hash = UUID.randomUUID().toString()
        // Разбивает длинное сообщение на части с переносами строк
        SDK.coroutineScope.launch {
            // This runs asynchronously, so message may still be unsplit right after generateHash
            // returns.
            var lastMessage = _message ?: ""
            var preMessage = ""
            while (lastMessage.length > 700) {
              // The inclusive range takes 701 characters, matching substring(701): a
              // 1500-character message becomes two 701-character chunks plus a 98-character tail.
              preMessage += lastMessage.substring(0..700).trim() + "\n    "
              lastMessage = lastMessage.substring(701)
            }
            if (preMessage.isNotBlank() && lastMessage.isNotBlank()) {
              preMessage += lastMessage.trim()
            }
            // Messages of 700 characters or fewer are left untouched.
            if (preMessage.isNotBlank()) {
              _message = preMessage
            }
        }
    }
}
