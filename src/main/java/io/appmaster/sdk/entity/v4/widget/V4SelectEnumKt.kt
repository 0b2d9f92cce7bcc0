/*
 * Exposes a JSON sample of a named enum whose entries pair a label "l" with a numeric value "v".
 */
@file:JvmName("V4SelectEnumKt")

package io.appmaster.sdk.entity.v4.widget

val testEnumData: String
    get() = """
{
    "name": "UserRelations",
    "vs": [
        {
            "l": "user_recoveries",
            "v": 1
        },
        {
            "l": "user_sessions",
            "v": 2
        },
        {
            "l": "mobile_instances",
            "v": 3
        }
    ]
}
""".trimIndent()
