/*
 * Enumerates the block kinds a serialized block can declare. Each constant is written and read as
 * the snake_case string in its SerialName, so those strings, not the Kotlin names, fix the JSON
 * form.
 */
package io.appmaster.sdk.entity.bps

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffBlockType {
    @SerialName("")
    DEFAULT,
    @SerialName("trigger")
    TRIGGER,
    @SerialName("action")
    ACTION,
    @SerialName("bp")
    BP,
    @SerialName("local_var")
    LOCAL_VAR,
    @SerialName("new_var")
    NEW_VAR,
    @SerialName("if_else")
    IF_ELSE,
    @SerialName("while_loop")
    WHILE_LOOP,
    @SerialName("n_loop")
    N_LOOP,
    @SerialName("for_each")
    FOR_EACH,
    @SerialName("break")
    BREAK,
    @SerialName("switch")
    SWITCH,
    @SerialName("set_var")
    SET_VAR,
    @SerialName("start")
    START,
    @SerialName("end")
    END,
    @SerialName("make_model")
    MAKE_MODEL,
    @SerialName("expand_model")
    EXPAND_MODEL,
    @SerialName("global_var")
    GLOBAL_VAR,
}
