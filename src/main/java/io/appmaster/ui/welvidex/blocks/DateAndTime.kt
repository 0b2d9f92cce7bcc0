/*
 * Implements date and time blocks as suspend extensions on BffBPData. Each block reads named
 * inputs, does its work inside bpBlock.tryExecute, writes named outputs with setVarOutValue, and
 * then returns bpBlock.nextBlock(bp), even when the body returned early. Values pass between
 * blocks as strings in three shapes: DT_DATE_FORMAT dates, DT_TIME_FORMAT times, and full
 * date-times ending in a six-character offset such as +05:30. Timespans pass as plain millisecond
 * counts. Time zone inputs are integer keys into the shared timezoneOffsets table, and two blocks
 * look that table up in reverse. Most conversions go through epoch milliseconds with toDate and
 * formatTo, often with an explicit UTC zone so the device offset does not shift dates and times.
 */
package io.appmaster.ui.welvidex.blocks

import app.welvidex.TimeoutErrorEmitter
import io.appmaster.sdk.entity.BffValueType
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BffBlockVar
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.trigger.params.BffWriteLogType
import io.appmaster.sdk.entity.widget.BffTimeSpanFormat
import io.appmaster.ui.app.addZero
import io.appmaster.ui.app.daysToMillis
import io.appmaster.ui.app.formatTo
import io.appmaster.ui.app.hoursToMillis
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.minutesToMillis
import io.appmaster.ui.app.secondsToMillis
import io.appmaster.ui.app.toDate
import io.appmaster.ui.app.tryParseDate
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.getVarInRelevantType
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.delay

/**
 * Takes one clock reading and derives three outputs from it, so all three describe the same
 * instant. dt is formatted without an explicit zone, while d and t are pinned to UTC, so d and t
 * can show a different hour or day than dt.
 */
suspend fun BffBPData.BlockCurrentDateTime(): BffBPBlock? {
    bpBlock.tryExecute {

        val currentTime = System.currentTimeMillis()
        val dateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
        val datetime = currentTime.formatTo(dateTimeFormat)

        val date = currentTime.formatTo(DT_DATE_FORMAT, TimeZone.getTimeZone("UTC"))
        val time = currentTime.formatTo(DT_TIME_FORMAT, TimeZone.getTimeZone("UTC"))

        if (CoreApplication.isShowLogcat())
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, currentTimeMillis=${currentTime}, datetime=$datetime, time=$time, date=$date")

        setVarOutValue("dt", datetime)
        setVarOutValue("d", date)
        setVarOutValue("t", time)
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Writes a minus b in milliseconds to "ts". Only the type of "a" is looked up, so "b" is parsed
 * with the same pattern even if its own type differs. If no type is found, nothing is written but
 * the next block is still returned.
 */
suspend fun BffBPData.BlockDateTimeDiff(): BffBPBlock? {
    bpBlock.tryExecute {
        // получаем тип переменной "a", он используется для "a" и "b"
        val variableType = getVarInRelevantType("a", bpBlock)
        if (variableType != null) {
            // получаем значения переменных "a" и "b"
            val a = getVarInValue("a") ?: ""
            // A missing value becomes an empty string and goes through the same parsing as any
            // other input.
            val b = getVarInValue("b") ?: ""

            // конвертируем значение "a" в unix timestamp, в зависимости от типа переменной
            val aTime = when (variableType.valueType) {
                BffValueType.DATE -> a.toDate(DT_DATE_FORMAT).time // дата
                BffValueType.TIME -> a.toDate(DT_TIME_FORMAT).time // время
                BffValueType.DATE_TIME -> a.toDate("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ").time // дата и время
                else -> a.toLongOrNull() ?: 0L
            }

            // конвертируем значение "b" в unix timestamp, в зависимости от типа переменной
            val bTime = when (variableType.valueType) {
                BffValueType.DATE -> b.toDate(DT_DATE_FORMAT).time
                BffValueType.TIME -> b.toDate(DT_TIME_FORMAT).time
                BffValueType.DATE_TIME -> b.toDate("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ").time
                else -> b.toLongOrNull() ?: 0L
            }

            // The result is positive when a is later than b and negative when a is earlier.
            val result = aTime - bTime

            if (CoreApplication.isShowLogcat())
                bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, a=${a}, b=${b}, result=$result")

            setVarOutValue("ts", result)
        }
    }
    return bpBlock.nextBlock(bp)
}

// конвертирует время и дату из одного часового пояса в другой
suspend fun BffBPData.BlockConvertTimezone(): BffBPBlock? {
    // Both "dt" and "tz" are required. If either is blank or tz is not an integer, an error is
    // logged and "dt" is left unwritten.
    bpBlock.tryExecute {
        val dt = getVarInValue("dt")
        // tz is a key of timezoneOffsets such as 530, not a number of hours or minutes.
        val tz = getVarInValue("tz")?.toIntOrNull()

        if (dt.isNullOrBlank() || tz == null) {
            Napier.logcat("LOGS", "ERROR, Block: type=${bpBlock.type}, funcName=${bpBlock.funcName}, message: datetime.isNullOrBlank=${dt.isNullOrBlank()}, timezone.isNull=${tz == null}", BffWriteLogType.ERROR)
        } else {
            val c = dt.tryParseDate()

            // Key 530 yields "+05:30", which becomes the zone id "GMT+05:30" for rendering the
            // same instant in that offset.
            val timezone = timezoneOffsets[tz]
            val timezoneUnixTime = c.formatTo("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", TimeZone.getTimeZone("GMT$timezone"))

            if (CoreApplication.isShowLogcat())
                bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, datetime=${dt}, timezone=${timezoneOffsets[tz]}, result=${timezoneUnixTime}")

            setVarOutValue("dt", timezoneUnixTime)
        }
    }
    return bpBlock.nextBlock(bp)
}

// возвращает текущий часовой пояс (ищет в списке timezoneOffsets)
suspend fun BffBPData.BlockDetectCurrentTimezone(): BffBPBlock? {
    bpBlock.tryExecute {
        // Takes the short, non-daylight display name of the device zone, for example "GMT+03:00".
        // After "GMT" is stripped, that becomes "+03:00", which is matched against the table
        // values to get key 300.
        val displayName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
        val timezone = displayName.replace("GMT","")
        val offSets = timezoneOffsets.filterValues { it == timezone }
        // The reverse lookup depends on every value in timezoneOffsets being distinct, which holds
        // for the shown table.
        val offSet = offSets.keys.first()

        if (CoreApplication.isShowLogcat())
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, displayName=${timezone}, result=$offSet")

        setVarOutValue("tz", offSet.toString())
    }
    return bpBlock.nextBlock(bp)
}

// Задержка выполнения скрипта
suspend fun BffBPData.BlockDelay(): BffBPBlock? {
    bpBlock.tryExecute {
        // If "ms" has no value, the block returns from tryExecute without waiting, and the
        // following return still hands over the next block.
        val faceTime = getVarInIntValue("ms") ?: return@tryExecute
        val time = faceTime.toLong()

        if (CoreApplication.isShowLogcat())
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, delay for=${time} ms, START")

        // delay suspends the coroutine rather than blocking the thread, so the whole block chain
        // pauses for this long.
        delay(time)

        if (CoreApplication.isShowLogcat())
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, delay for=${time} ms, END")
    }
    return bpBlock.nextBlock(bp)
}

// ручное добавление или вычитание времени из таймштампа
suspend fun BffBPData.BlockAddOrSubtractTimespan(add: Boolean = true): BffBPBlock? {
    bpBlock.tryExecute {
        // получаем тип переменной дата и время
        val timeType = getVarInRelevantType("dt", bpBlock)
        if (timeType != null) {
            // получаем значение переменной "dt" по типу
            val dt = getVarInValue("dt") ?: return@tryExecute

            // конвертируем время в unix timestamp
            val time = when (timeType.valueType) {
                BffValueType.DATE -> dt.toDate(DT_DATE_FORMAT, TimeZone.getTimeZone("UTC")).time // дата
                BffValueType.TIME -> dt.toDate(DT_TIME_FORMAT, TimeZone.getTimeZone("UTC")).time // время
                BffValueType.DATE_TIME -> dt.toDate("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", TimeZone.getTimeZone("UTC")).time // дата и время
                else -> dt.toLongOrNull() ?: 0L
            }

            // получаем таймштамп, для вычитания или добавления
            val timespan: Long = getVarInIntValue("ts") ?: 0L

            val result = if (add) {
                // добавляем таймштамп
                time + timespan
            } else {
                // вычитаем таймштамп
                time - timespan
            }

            // возвращаем в формате, в зависимости от типа переменной
            val resultVar = when (timeType.valueType) {
                // DATE_TIME is parsed as UTC but formatted without an explicit zone, unlike the
                // DATE and TIME branches.
                BffValueType.DATE -> result.formatTo(DT_DATE_FORMAT, TimeZone.getTimeZone("UTC"))
                BffValueType.TIME -> result.formatTo(DT_TIME_FORMAT, TimeZone.getTimeZone("UTC"))
                BffValueType.DATE_TIME -> result.formatTo("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
                else -> result.toString()
            }

            if (CoreApplication.isShowLogcat())
                bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, dt=${dt}, ts=${timespan}, result=${resultVar}")

            setVarOutValue("result", resultVar)
        }
    }
    return bpBlock.nextBlock(bp)
}

// Разобрать дату на день, месяц и год
suspend fun BffBPData.BlockExpandDate(): BffBPBlock? {
    bpBlock.tryExecute {
        // Calendar.MONTH is zero-based, so a date whose month field is 03 reads as 2 here and is
        // written as 3.
        val unformatted = getVarInValue("date") ?: "0000-00-00"
        val c = Calendar.getInstance()
        c.time = unformatted.toDate(DT_DATE_FORMAT)
        val year = c[Calendar.YEAR]
        val month = c[Calendar.MONTH] + 1
        val day = c[Calendar.DATE]

        if (CoreApplication.isShowLogcat())
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, date=${unformatted}, year=${year}, month=${month}, day=${day}")

        setVarOutValue("y", year)
        setVarOutValue("m", month)
        setVarOutValue("d", day)
    }
    return bpBlock.nextBlock(bp)
}

// Разобрать дату и время на отдельные компоненты
suspend fun BffBPData.BlockExpandDateTime(): BffBPBlock? {
    bpBlock.tryExecute {
        val unformatted = getVarInValue("dt") ?: "0000-00-00T00:00:00.000Z+00:00"

        // The last six characters are taken as the offset, such as "+05:30". If they contain no
        // sign, "+00:00" is used instead.
        var timezone = unformatted.substring(unformatted.length - 6)
        if (!timezone.contains("-") && !timezone.contains("+"))
            timezone = "+00:00"

        val c = Calendar.getInstance()
        c.time = unformatted.toDate("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
        // Setting the zone after the time keeps the instant but makes the fields below read in the
        // string's own offset rather than the device zone.
        c.timeZone = TimeZone.getTimeZone("GMT${timezone}")

        val year = c[Calendar.YEAR]
        val month = c[Calendar.MONTH] + 1
        val day = c[Calendar.DATE]
        val hour = c[Calendar.HOUR_OF_DAY]
        val minute = c[Calendar.MINUTE]
        val second = c[Calendar.SECOND]
        val millisecond = c[Calendar.MILLISECOND]
        // This reverse lookup turns the offset text back into its table key, for example "+05:30"
        // into 530, for the "tz" output.
        val offSet = timezoneOffsets.filterValues { it == timezone }.keys.first()

        if (CoreApplication.isShowLogcat())
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, dateTime=${unformatted}, year=${year}, month=${month}, day=${day}, hours=${hour}, minutes=${minute}, seconds=${second}, ms=${millisecond}, timezone=${timezone}")

        setVarOutValue("y", year)
        // The output names differ here: "mm" is the month and "m" is the minute.
        setVarOutValue("mm", month)
        setVarOutValue("d", day)
        setVarOutValue("h", hour)
        setVarOutValue("m", minute)
        setVarOutValue("s", second)
        setVarOutValue("ms", millisecond)
        setVarOutValue("tz", offSet)
    }
    return bpBlock.nextBlock(bp)
}

// Разобрать время на отдельные компоненты
suspend fun BffBPData.BlockExpandTime(): BffBPBlock? {
    bpBlock.tryExecute {
        val unformatted = getVarInValue("time") ?: "00:00:00.000"

        // The calendar keeps the default zone, matching toDate called without an explicit zone, so
        // the parsed clock time is read back as written.
        val c = Calendar.getInstance()
        c.time = unformatted.toDate(DT_TIME_FORMAT)

        val hour = c[Calendar.HOUR_OF_DAY]
        val minute = c[Calendar.MINUTE]
        val second = c[Calendar.SECOND]
        val millisecond = c[Calendar.MILLISECOND]

        if (CoreApplication.isShowLogcat())
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, time=${unformatted}, hours=${hour}, minutes=${minute}, seconds=${second}, ms=${millisecond}")

        setVarOutValue("h", hour)
        setVarOutValue("m", minute)
        setVarOutValue("s", second)
        setVarOutValue("ms", millisecond)
    }
    return bpBlock.nextBlock(bp)
}

// Разобрать таймштамп на дни, часы, минуты, секунды и милисекунды
suspend fun BffBPData.BlockExpandTimespan(): BffBPBlock? {
    bpBlock.tryExecute {
        // A missing "ts" becomes 0, which gives all-zero outputs.
        val timespan: Long = getVarInIntValue("ts") ?: 0L

        // The result list is read by position as days, hours, minutes, seconds and milliseconds.
        // Any missing position defaults to 0.
        val values = BffFormWidget.getTimespanValues(BffTimeSpanFormat.all(), timespan, 0L)
        val days = values.getOrNull(0) ?: 0L
        val hours = values.getOrNull(1) ?: 0L
        val minutes = values.getOrNull(2) ?: 0L
        val seconds = values.getOrNull(3) ?: 0L
        val ms = values.getOrNull(4) ?: 0L

        if (CoreApplication.isShowLogcat())
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, timespan=${timespan}, days=${days}, hours=${hours}, minutes=${minutes}, seconds=${seconds}, ms=${ms}")

        // Each part is narrowed to Int for the output variables.
        setVarOutValue("days", days.toInt())
        setVarOutValue("hours", hours.toInt())
        setVarOutValue("min", minutes.toInt())
        setVarOutValue("sec", seconds.toInt())
        setVarOutValue("ms", ms.toInt())
    }
    return bpBlock.nextBlock(bp)
}

// Заменяет часовой пояс в конце строки даты и времени, не пересчитывая время
suspend fun BffBPData.BlockReplaceTimezone(): BffBPBlock? {
    // Only the offset suffix changes, not the clock fields. "...T10:00:00.000+03:00" with tz 100
    // becomes "...T10:00:00.000+01:00", which is a different instant.
    bpBlock.tryExecute {
        val dt = getVarInValue("dt")
        val tz = getVarInValue("tz")?.toIntOrNull()

        if (dt.isNullOrBlank() || tz == null) {
            Napier.logcat("LOGS", "ERROR, Block: type=${bpBlock.type}, funcName=${bpBlock.funcName}, message: datetime.isNullOrBlank=${dt.isNullOrBlank()}, timezone.isNull=${tz == null}", BffWriteLogType.ERROR)
        } else {
            // The return value is not used. The string itself is edited below.
            dt.tryParseDate()
            val dtWithoutTimezone = dt.substring(0, dt.length - 6)

            val timezone = timezoneOffsets[tz]
            // An unknown tz key keeps the original six-character suffix, so the output equals the
            // input.
            val timezoneUnixTime = "${dtWithoutTimezone}${timezone ?: dt.substring(dt.length - 6)}"

            if (CoreApplication.isShowLogcat())
                bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, datetime=${dt}, timezone=${timezoneOffsets[tz]}, result=${timezoneUnixTime}")

            setVarOutValue("dt", timezoneUnixTime)
        }
    }
    return bpBlock.nextBlock(bp)
}

// Конвертирует таймштамп в текущий таймштамп часового пояса, по GMT
suspend fun BffBPData.BlockToLocalTimezone(): BffBPBlock? {
    // Parses "dt" with its own offset and renders it with formatTo's default zone. A blank "dt" is
    // only logged.
    bpBlock.tryExecute {
        val dt = getVarInValue("dt")

        if (dt.isNullOrBlank()) {
            Napier.logcat("LOGS", "ERROR, Block: type=${bpBlock.type}, funcName=${bpBlock.funcName}, message: datetime.isNullOrBlank=${dt.isNullOrBlank()}", BffWriteLogType.ERROR)
        } else {
            val c = dt.tryParseDate()
            val unixTime = c.formatTo("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")

            if (CoreApplication.isShowLogcat())
                bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, datetime=${dt}, result=${unixTime}")

            setVarOutValue("dt", unixTime)
        }
    }
    return bpBlock.nextBlock(bp)
}

// Запись дня
suspend fun BffBPData.BlockMakeDate(): BffBPBlock? {
    bpBlock.tryExecute {
        // Inputs are used as text. addZero pads month and day, while the year is inserted exactly
        // as given.
        val year = getVarInValue("y") ?: "0000"
        val month = getVarInValue("m") ?: "00"
        val day = getVarInValue("d") ?: "00"

        val result = "$year-${month.addZero()}-${day.addZero()}"

        if (CoreApplication.isShowLogcat())
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, year=${year}, month=${month}, days=${day}, result=$result")

        setVarOutValue("date", result)
    }
    return bpBlock.nextBlock(bp)
}

// Запись дату и время
suspend fun BffBPData.BlockMakeDateTime(): BffBPBlock? {
    bpBlock.tryExecute {
        // Year, month and day are inserted into the string as plain numbers, without the addZero
        // padding used by BlockMakeDate.
        val year = getVarInIntValue("y")?.toString() ?: "0000"
        val month = getVarInIntValue("mm")?.toString() ?: "00"
        val day = getVarInIntValue("d")?.toString() ?: "00"
        val hour: Long = getVarInIntValue("h") ?: 0L
        val minutes: Long = getVarInIntValue("m") ?: 0L
        val seconds: Long = getVarInIntValue("s") ?: 0L
        val ms: Long = getVarInIntValue("ms") ?: 0L
        val tz: Long = getVarInIntValue("tz") ?: 0L

        // Builds the time of day in milliseconds and formats it in UTC. h=13, m=5, ms=7 gives
        // 47,100,007, which is "13:05:00.007". Hours of 24 or more carry past the day, so 25
        // renders as "01".
        val time = hour.hoursToMillis() + minutes.minutesToMillis() + seconds.secondsToMillis() + ms
        val datetime = "$year-$month-${day}T${time.formatTo(DT_TIME_FORMAT, TimeZone.getTimeZone("UTC"))}Z+00:00"

        // The assembled string is read as a UTC instant.
        val timestamp = datetime.toDate("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", TimeZone.getTimeZone("UTC"))
        // The output is rendered in the zone of the tz key, so the fields shift by that offset.
        // With h=13 and tz 200, the result shows hour 15 with "+02:00".
        val offSet = timezoneOffsets[tz.toInt()]
        val result = timestamp.formatTo("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", TimeZone.getTimeZone("GMT$offSet"))

        if (CoreApplication.isShowLogcat())
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, year=${year}, month=${month}, day=${day}, hours=${hour}, minutes=${minutes}, seconds=${seconds}, ms=${ms}, result=$result")

        setVarOutValue("dt", result)
    }
    return bpBlock.nextBlock(bp)
}

// Запись время
suspend fun BffBPData.BlockMakeTime(): BffBPBlock? {
    bpBlock.tryExecute {
        val hour: Long = getVarInIntValue("h") ?: 0L
        val minutes: Long = getVarInIntValue("m") ?: 0L
        val seconds: Long = getVarInIntValue("s") ?: 0L
        val ms: Long = getVarInIntValue("ms") ?: 0L

        // Same sum and UTC formatting as BlockMakeDateTime. h=25 gives 90,000,000 ms, which
        // formats as "01:00:00.000" because HH wraps.
        val time = hour.hoursToMillis() + minutes.minutesToMillis() + seconds.secondsToMillis() + ms
        val result = time.formatTo(DT_TIME_FORMAT, TimeZone.getTimeZone("UTC"))

        if (CoreApplication.isShowLogcat())
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, hours=${hour}, minutes=${minutes}, seconds=${seconds}, ms=${ms}, result=$result")

        setVarOutValue("time", result)
    }
    return bpBlock.nextBlock(bp)
}

// Запись таймштампа из дней, часов, минут, секунд, милисекунд
suspend fun BffBPData.BlockMakeTimespan(): BffBPBlock? {
    bpBlock.tryExecute {
        val days: Long = getVarInIntValue("days") ?: 0L
        val hour: Long = getVarInIntValue("hours") ?: 0L
        val minutes: Long = getVarInIntValue("min") ?: 0L
        val seconds: Long = getVarInIntValue("sec") ?: 0L
        val ms: Long = getVarInIntValue("ms") ?: 0L

        // находим в timestamp
        val timestamp = days.daysToMillis() + hour.hoursToMillis() + minutes.minutesToMillis() + seconds.secondsToMillis() + ms

        if (CoreApplication.isShowLogcat())
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, days=${days}, hours=${hour}, minutes=${minutes}, seconds=${seconds}, ms=${ms}, result=$timestamp")

        setVarOutValue("ts", timestamp)
    }
    return bpBlock.nextBlock(bp)
}

// Преобразование UNIX timestamp в text дату и время
suspend fun BffBPData.BlockFromUnixTimestamp(): BffBPBlock? {
    bpBlock.tryExecute {
        val fromVar = TimeoutErrorEmitter.getVarIn(this, "value") as BffBlockVar?
        if (fromVar != null) {
            val timestamp = getVarInNamespace(fromVar)?.stringValue ?: ""
            // The digit count chooses the unit: 10 is seconds, 13 is milliseconds and 16 is
            // microseconds. Any other length is only logged, and no outputs are written.
            if (!listOf(10, 13, 16).contains(timestamp.length)) {
                if (CoreApplication.isShowLogcat())
                    bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, timestamp=${timestamp}, error=The length of the digits must be 10, 13 or 16!")
            } else {
                // получаем timestamp в милисекундах
                val timestampLong = when (timestamp.length) {
                    // A 10-digit value is in seconds, so "1000000000" becomes 1,000,000,000,000
                    // ms. A 16-digit value is divided by 1000 in the else branch.
                    10 -> timestamp.toLongOrNull()?.times(1000) ?: 0L
                    13 -> timestamp.toLongOrNull() ?: 0L
                    else -> timestamp.toLongOrNull()?.div(1000) ?: 0L
                }

                // форматируем дату и время в UTC
                val currentDatetime = timestampLong.formatTo("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", TimeZone.getTimeZone("UTC"))
                val date = timestampLong.formatTo(DT_DATE_FORMAT, TimeZone.getTimeZone("UTC"))
                val time = timestampLong.formatTo(DT_TIME_FORMAT, TimeZone.getTimeZone("UTC"))

                if (CoreApplication.isShowLogcat())
                    bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, timestamp=${timestamp}, datetime=${currentDatetime}, time=${time}, date=${date}")

                setVarOutValue("dt", currentDatetime)
                setVarOutValue("d", date)
                setVarOutValue("t", time)
            }
        }
    }
    return bpBlock.nextBlock(bp)
}

// Преобразование text даты и времени в UNIX timestamp
suspend fun BffBPData.BlockToUnixTimestamp(): BffBPBlock? {
    bpBlock.tryExecute {
        // получаем тип переменной "value"
        val variableType = getVarInRelevantType("value", bpBlock)
        if (variableType != null) {
            // получаем значения переменных "value"
            val value = getVarInValue("value") ?: ""

            // конвертируем значение "value" в unix timestamp в секундах, в зависимости от типа переменной
            val timestamp = when (variableType.valueType) {
                // Division by 1000 gives whole seconds and drops the remainder.
                BffValueType.DATE -> value.toDate(DT_DATE_FORMAT).time / 1000 // дата
                BffValueType.TIME -> value.toDate(DT_TIME_FORMAT).time / 1000 // время
                BffValueType.DATE_TIME -> value.toDate("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ").time / 1000 // дата и время
                else -> (value.toLongOrNull() ?: 0L) / 1000
            }

            if (CoreApplication.isShowLogcat())
                bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, value=${value}, result=$timestamp")

            // The seconds value is narrowed to Int before it is written.
            setVarOutValue("timestamp", timestamp.toInt())
        }
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Keys encode offsets as signed hhmm integers: -930 is "-09:30" and 545 is "+05:45". The values
 * are the exact suffixes used in date-time strings and in "GMT" zone ids. Reverse lookups
 * elsewhere need every value to appear once.
 */
val timezoneOffsets = hashMapOf<Int, String>().apply {
    put(-1200, "-12:00")
    put(-1100, "-11:00")
    put(-1000, "-10:00")
    put(-930, "-09:30")
    put(-900, "-09:00")
    put(-800, "-08:00")
    put(-700, "-07:00")
    put(-600, "-06:00")
    put(-500, "-05:00")
    put(-400, "-04:00")
    put(-330, "-03:30")
    put(-300, "-03:00")
    put(-200, "-02:00")
    put(-100, "-01:00")
    put(0, "+00:00")
    put(100, "+01:00")
    put(200, "+02:00")
    put(300, "+03:00")
    put(400, "+04:00")
    put(430, "+04:30")
    put(500, "+05:00")
    put(530, "+05:30")
    put(545, "+05:45")
    put(600, "+06:00")
    put(630, "+06:30")
    put(700, "+07:00")
    put(800, "+08:00")
    put(845, "+08:45")
    put(900, "+09:00")
    put(930, "+09:30")
    put(1000, "+10:00")
    put(1030, "+10:30")
    put(1100, "+11:00")
    put(1200, "+12:00")
    put(1245, "+12:45")
    put(1300, "+13:00")
    put(1400, "+14:00")
}

/**
 * Pattern for DATE values. It is used both to parse and to format them throughout this file.
 */
const val DT_DATE_FORMAT = "yyyy-MM-dd"
/**
 * Pattern for TIME values. The millisecond part has three digits, and there is no zone suffix.
 */
const val DT_TIME_FORMAT = "HH:mm:ss.SSS"
