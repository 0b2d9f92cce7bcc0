/*
 * Exposes a JSON sample for a select widget: an array of five option objects, each with key,
 * value, type, label, tooltip, icon, visible and disabled fields.
 */
@file:JvmName("V4SelectKt")

package io.appmaster.sdk.entity.v4.widget

/**
 * The getter rebuilds the string on every read, and trimIndent strips the shared indentation along
 * with the leading and trailing blank lines. Field order differs between entries, and values are
 * strings such as "1" rather than numbers as in the enum sample, so a reader must not rely on
 * field order or numeric values.
 */
val testData: String
    get() = """
    [
        {
            "key": "biexfqOB6pFwkBjF8qUWkQ",
            "value": "1",
            "type": "option",
            "label": "Tab 1",
            "tooltip": "",
            "icon": "fa-regular fa-star",
            "visible": true,
            "disabled": false
        },
        {
            "key": "GC2zMLyD5nfHMx6T2Quqbk",
            "value": "2",
            "type": "option",
            "label": "Tab 2",
            "tooltip": "",
            "icon": "fa-regular fa-star",
            "disabled": false,
            "visible": true
        },
        {
            "key": "nDSi8bOssrVvlWfeWkZEVp",
            "value": "3",
            "type": "option",
            "label": "Tab 3",
            "tooltip": "",
            "icon": "fa-regular fa-star",
            "visible": true,
            "disabled": false
        },
        {
            "type": "option",
            "label": "Tab 4",
            "tooltip": "",
            "value": "4",
            "icon": "fa-regular fa-star fa-fw",
            "key": "8BjG0G3tXoi6it9VLWOtV",
            "visible": true,
            "disabled": false
        },
        {
            "type": "option",
            "label": "Tab 5",
            "tooltip": "",
            "value": "5",
            "icon": "fa-regular fa-star fa-fw",
            "key": "8BjG0G3tXoi6it9VLWOt2",
            "visible": true,
            "disabled": false
        }
    ]
""".trimIndent()
