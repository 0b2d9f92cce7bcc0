/*
 * Array operations for BffBPBlock steps, each written as a suspend extension on BffBPData that
 * reads its inputs by name, works on the list stored in an input's namespace and writes its
 * outputs by name. Each function runs its work inside bpBlock.tryExecute and, once that returns,
 * hands back bpBlock.nextBlock(bp), so the successor is requested whether or not any output was
 * written. The element kind comes from the input variable's arrayValueType, and each branch casts
 * the namespace to the matching BpsNamespace list type with as?; a namespace of another kind makes
 * the cast null, so the branch writes nothing or, for size and concatenation, falls back to 0 or
 * an empty list. The shown branches build their results as new lists with toMutableList, +, map or
 * distinct rather than editing the namespace list. Log lines are built and sent through logcat
 * only while CoreApplication.isShowLogcat() is true.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.BffValueType
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsGeoPoint
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.BpsNamespace
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.json.decodeFromJsonElement

// arrayValueType codes: 1 - Int, 2 - Bool, 5 - Json, 14 - Float, 31 - byte array,
// 35 and 40 - GeoPoint, 36..39 - GeoLine, anything else - String.

suspend fun BffBPData.BlockSortArray() : BffBPBlock? {
    // Sorting is handed to arraySortBlock, which receives this BffBPData itself rather than one
    // input variable, so it reads and writes the variables on its own.
    bpBlock.tryExecute {
        arraySortBlock(this)
    }
    // nextBlock runs only after the tryExecute body has finished, so every output set above is in
    // place before the returned block is used.
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockSortModelArray(): BffBPBlock? {
    bpBlock.tryExecute {
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Writes one element of input "a", picked with Kotlin's random(), to "result". Nothing is written
 * when "a" is absent, its namespace is missing, or the namespace is a different list kind from the
 * one arrayValueType selects.
 */
suspend fun BffBPData.BlockRandomElement(): BffBPBlock? {
    bpBlock.tryExecute {
        // All three lookups must succeed in turn: the variable descriptor, then its namespace,
        // then the typed list inside the branch; a null at any step ends the body quietly.
        getVarIn("a")?.let { varIn ->
            getVarInNamespace(varIn)?.let { namespace ->
                when (varIn.arrayValueType) {
                    BffValueType.INTEGER -> {
                        (namespace as? BpsNamespace.NIntArray)?.value?.let {
                            // random() throws NoSuchElementException on an empty list, so an empty
                            // array raises inside the tryExecute body instead of writing a result.
                            val value = it.random()
                            setVarOutValue("result", value)

                            if (CoreApplication.isShowLogcat()) {
                                bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, randomElement=$value")
                            }
                        }
                    }
                    BffValueType.FLOAT -> {
                        (namespace as? BpsNamespace.NFloatArray)?.value?.let {
                            val value = it.random()
                            setVarOutValue("result", value)
                            if (CoreApplication.isShowLogcat()) {
                                bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, randomElement=$value")
                            }
                        }
                    }
                    /**
                     * GEO_POINT and GEO_CIRCLE arrays share NGeoPointArray storage, so a circle
                     * array's picked element is one geo point.
                     */
                    BffValueType.GEO_POINT, BffValueType.GEO_CIRCLE -> {
                        (namespace as? BpsNamespace.NGeoPointArray)?.value?.let {
                            val value = it.random()
                            setVarOutValue("result", value)
                            if (CoreApplication.isShowLogcat()) {
                                bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, randomElement=$value")
                            }
                        }
                    }
                    /**
                     * Each element of a geo line, polygon, path or box array is itself a list of
                     * points, so the picked element goes out through setVarOutGeoPointArrayValue
                     * rather than setVarOutValue.
                     */
                    BffValueType.GEO_LINE, BffValueType.GEO_POLYGON, BffValueType.GEO_PATH, BffValueType.GEO_BOX -> {
                        (namespace as? BpsNamespace.NGeoLineArray)?.value?.let {
                            val value = it.random()
                            setVarOutGeoPointArrayValue("result", value)
                            if (CoreApplication.isShowLogcat()) {
                                bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, randomElement=$value")
                            }
                        }
                    }
                    BffValueType.BOOL -> {
                        (namespace as? BpsNamespace.NBoolArray)?.value?.let {
                            val value = it.random()
                            setVarOutValue("result", value)
                            if (CoreApplication.isShowLogcat()) {
                                bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, randomElement=$value")
                            }
                        }
                    }
                    /**
                     * MODEL arrays hold JSON elements, so the result is one JSON element from the
                     * NJsonArray.
                     */
                    BffValueType.MODEL -> {
                        (namespace as? BpsNamespace.NJsonArray)?.value?.let {
                            val value = it.random()
                            setVarOutValue("result", value)
                            if (CoreApplication.isShowLogcat()) {
                                bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, randomElement=$value")
                            }
                        }
                    }
                    else -> {
                        (namespace as? BpsNamespace.NStringArray)?.value?.let {
                            // Every arrayValueType without its own branch is read as a string
                            // array; if the namespace is not an NStringArray the cast is null and
                            // nothing is written.
                            val value = it.random()
                            setVarOutValue("result", value)
                            if (CoreApplication.isShowLogcat()) {
                                bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, randomElement=$value")
                            }
                        }
                    }
                }
            }
        }
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Writes a shuffled copy of input "a" to "result"; shuffling a fresh mutable copy leaves the
 * namespace's own order as it was. For example [1, 2, 3] may come out as [3, 1, 2]. An empty array
 * shuffles to an empty list and is still written.
 */
suspend fun BffBPData.BlockShuffleArray(): BffBPBlock? {
    bpBlock.tryExecute {
        getVarIn("a")?.let { varIn ->
            getVarInNamespace(varIn)?.let { namespace ->
                when (varIn.arrayValueType) {
                    BffValueType.INTEGER -> {
                        (namespace as? BpsNamespace.NIntArray)?.value?.let {
                            // toMutableList makes the copy first, then apply shuffles that copy in
                            // place and returns it for the setter.
                            val list = it.toMutableList().apply { shuffle() }
                            setVarOutIntArrayValue("result", list)
                        }
                    }
                    BffValueType.FLOAT -> {
                        (namespace as? BpsNamespace.NFloatArray)?.value?.let {
                            val list = it.toMutableList().apply { shuffle() }
                            setVarOutFloatArrayValue("result", list)
                        }
                    }
                    BffValueType.GEO_POINT, BffValueType.GEO_CIRCLE -> {
                        (namespace as? BpsNamespace.NGeoPointArray)?.value?.let {
                            val list = it.toMutableList().apply { shuffle() }
                            // Circle arrays are shuffled and written with the geo point array
                            // setter, matching their NGeoPointArray storage.
                            setVarOutGeoPointArrayValue("result", list)
                        }
                    }
                    BffValueType.GEO_LINE, BffValueType.GEO_POLYGON, BffValueType.GEO_PATH, BffValueType.GEO_BOX -> {
                        (namespace as? BpsNamespace.NGeoLineArray)?.value?.let {
                            val list = it.toMutableList().apply { shuffle() }
                            // Line-like arrays are written with the geo line array setter because
                            // each element is a whole point list that moves as one unit.
                            setVarOutGeoLineArrayValue("result", list)
                        }
                    }
                    BffValueType.BOOL -> {
                        (namespace as? BpsNamespace.NBoolArray)?.value?.let {
                            val list = it.toMutableList().apply { shuffle() }
                            setVarOutBoolArrayValue("result", list)
                        }
                    }
                    BffValueType.MODEL -> {
                        (namespace as? BpsNamespace.NJsonArray)?.value?.let {
                            // Same copy-then-shuffle as the other branches, written in two steps.
                            val list = it.toMutableList()
                            list.shuffle()
                            setVarOutJsonArrayValue("result", list)
                        }
                    }
                    else -> {
                        (namespace as? BpsNamespace.NStringArray)?.value?.let {
                            val list = it.toMutableList().apply { shuffle() }
                            setVarOutStringArrayValue("result", list)
                        }
                    }
                }
            }
        }
    }

    // The END line is logged after tryExecute, so it appears even when no branch wrote "result".
    if (CoreApplication.isShowLogcat()) {
        bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, END")
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Reads element "index" of input "array" into "item" and reports in "valid_index" whether the
 * index lay inside the array.
 */
suspend fun BffBPData.BlockArrayElement(): BffBPBlock? {
    bpBlock.tryExecute {
        // validIndex stays false unless the array, the index and a namespace of the right kind all
        // resolve, so any missing input is reported as an invalid index.
        var validIndex = false
            getVarIn("array")?.let { varIn ->
                getVarInIntValue("index")?.toInt()?.let { index ->
                    getVarInNamespace(varIn)?.let { namespace ->
                        when(varIn.arrayValueType) {
                            BffValueType.INTEGER -> {
                                (namespace as? BpsNamespace.NIntArray)?.value?.let { value ->
                                    validIndex = index < value.size && index > -1
                                    // Valid means 0 <= index < size; with a size of 3, indices 0
                                    // to 2 pass while 3 and -1 fail, and an empty array fails for
                                    // every index.
                                    if (validIndex) {
                                        // "item" is written only on a valid index; the invalid
                                        // path only logs, leaving "item" unset by this block.
                                        setVarOutValue("item", value[index])
                                        if (CoreApplication.isShowLogcat()) {
                                            bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, index=$index, validIndex=true, result=${value[index]}")
                                        }
                                    } else {
                                        if (CoreApplication.isShowLogcat()) {
                                            bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, index=$index, validIndex=false")
                                        }
                                    }
                                }
                            }
                            BffValueType.FLOAT -> {
                                (namespace as? BpsNamespace.NFloatArray)?.value?.let { value ->
                                    validIndex = index < value.size && index > -1
                                    if (validIndex) {
                                        setVarOutValue("item", value[index])
                                        if (CoreApplication.isShowLogcat()) {
                                            bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, index=$index, validIndex=true, result=${value[index]}")
                                        }
                                    } else {
                                        if (CoreApplication.isShowLogcat()) {
                                            bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, index=$index, validIndex=false")
                                        }
                                    }
                                }
                            }
                            BffValueType.GEO_POINT, BffValueType.GEO_CIRCLE -> {
                                (namespace as? BpsNamespace.NGeoPointArray)?.value?.let { value ->
                                    validIndex = index < value.size && index > -1
                                    if (validIndex) {
                                        setVarOutValue("item", value[index])
                                        if (CoreApplication.isShowLogcat()) {
                                            bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, index=$index, validIndex=true, result=${value[index]}")
                                        }
                                    } else {
                                        if (CoreApplication.isShowLogcat()) {
                                            bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, index=$index, validIndex=false")
                                        }
                                    }
                                }
                            }
                            BffValueType.GEO_LINE, BffValueType.GEO_POLYGON, BffValueType.GEO_PATH, BffValueType.GEO_BOX -> {
                                (namespace as? BpsNamespace.NGeoLineArray)?.value?.let { value ->
                                    validIndex = index < value.size && index > -1
                                    if (validIndex) {
                                        // A geo line element is a list of points, so it is written
                                        // with the geo point array setter.
                                        setVarOutGeoPointArrayValue("item", value[index])
                                        if (CoreApplication.isShowLogcat()) {
                                            bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, index=$index, validIndex=true, result=${value[index]}")
                                        }
                                    } else {
                                        if (CoreApplication.isShowLogcat()) {
                                            bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, index=$index, validIndex=false")
                                        }
                                    }
                                }
                            }
                            BffValueType.BOOL ->  {
                                (namespace as? BpsNamespace.NBoolArray)?.value?.let { value ->
                                    validIndex = index < value.size && index > -1
                                    if (validIndex) {
                                        setVarOutValue("item", value[index])
                                        if (CoreApplication.isShowLogcat()) {
                                            bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, index=$index, validIndex=true, result=${value[index]}")
                                        }
                                    } else {
                                        if (CoreApplication.isShowLogcat()) {
                                            bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, index=$index, validIndex=false")
                                        }
                                    }
                                }
                            }
                            BffValueType.MODEL -> {
                                (namespace as? BpsNamespace.NJsonArray)?.value?.let { value ->
                                    validIndex = index < value.size && index > -1
                                    if (validIndex) {
                                        setVarOutValue("item", value[index])
                                        if (CoreApplication.isShowLogcat()) {
                                            bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, index=$index, validIndex=true, result=${value[index]}")
                                        }
                                    } else {
                                        if (CoreApplication.isShowLogcat()) {
                                            bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, index=$index, validIndex=false")
                                        }
                                    }
                                }
                            }
                            else -> {
                                (namespace as? BpsNamespace.NStringArray)?.value?.let { value ->
                                    validIndex = index < value.size && index > -1
                                    if (validIndex) {
                                        setVarOutValue("item", value[index])
                                        if (CoreApplication.isShowLogcat()) {
                                            bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, index=$index, validIndex=true, result=${value[index]}")
                                        }
                                    } else {
                                        if (CoreApplication.isShowLogcat()) {
                                            bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, index=$index, validIndex=false")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        // "valid_index" is written on every path that reaches this line, including when the inputs
        // were missing.
        setVarOutValue("valid_index", validIndex)
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Writes the element count of input "array" to "size".
 */
suspend fun BffBPData.BlockArraySize(): BffBPBlock? {
    bpBlock.tryExecute {
        // size starts at 0 and keeps that value when the variable, its namespace or the typed cast
        // is missing.
        var size = 0
        getVarIn("array")?.let { varIn ->
            getVarInNamespace(varIn)?.let { namespace ->
                size = when(varIn.arrayValueType) {
                    /**
                     * A namespace of another list kind makes the cast null and the elvis turns the
                     * count into 0.
                     */
                    BffValueType.INTEGER -> (namespace as? BpsNamespace.NIntArray)?.value?.size?: 0
                    BffValueType.FLOAT ->  (namespace as? BpsNamespace.NFloatArray)?.value?.size?: 0
                    BffValueType.GEO_POINT, BffValueType.GEO_CIRCLE -> (namespace as? BpsNamespace.NGeoPointArray)?.value?.size?: 0
                    BffValueType.GEO_LINE, BffValueType.GEO_POLYGON, BffValueType.GEO_PATH, BffValueType.GEO_BOX -> (namespace as? BpsNamespace.NGeoLineArray)?.value?.size?: 0
                    BffValueType.BOOL -> (namespace as? BpsNamespace.NBoolArray)?.value?.size?: 0
                    BffValueType.MODEL -> (namespace as? BpsNamespace.NJsonArray)?.value?.size?: 0
                    /**
                     * Only the BYTE branch reads its data by variable name through
                     * getVarInByteArrayValue instead of through the namespace; for example a
                     * 4-byte array gives 4.
                     */
                    BffValueType.BYTE -> getVarInByteArrayValue("array")?.size?: 0
                    else -> (namespace as? BpsNamespace.NStringArray)?.value?.size?: 0
                }
            }
        }
        // "size" is written on every path that reaches this line, so a missing array reports 0
        // rather than leaving the output unset.
        setVarOutValue("size", size)
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, size=$size")
        }
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Writes the elements of "a" followed by those of "b" to "result".
 */
suspend fun BffBPData.BlockConcatArray(): BffBPBlock? {
    bpBlock.tryExecute {
        // Both "a" and "b" and both namespaces must resolve; if any is missing, nothing is
        // written.
        getVarIn("a")?.let { varIn ->
            getVarInNamespace(varIn)?.let { namespaceA ->
                getVarIn("b")?.let { secondVarIn ->
                    getVarInNamespace(secondVarIn)?.let { namespaceB ->
                        when(varIn.arrayValueType) {
                            // The element kind comes only from a's arrayValueType; "b" is cast to
                            // the same list type, and a mismatch makes it an empty list, so [1, 2]
                            // joined with a string array "b" gives [1, 2].
                            BffValueType.INTEGER -> {
                                val valueA = (namespaceA as? BpsNamespace.NIntArray)?.value ?: listOf()
                                val valueB = (namespaceB as? BpsNamespace.NIntArray)?.value ?: listOf()
                                // The + operator keeps order and duplicates: [1, 2] + [2, 3] gives
                                // [1, 2, 2, 3].
                                setVarOutIntArrayValue("result", valueA + valueB)
                            }
                            BffValueType.FLOAT -> {
                                val valueA = (namespaceA as? BpsNamespace.NFloatArray)?.value ?: listOf()
                                val valueB = (namespaceB as? BpsNamespace.NFloatArray)?.value ?: listOf()
                                setVarOutFloatArrayValue("result", valueA + valueB)
                            }
                            BffValueType.GEO_POINT, BffValueType.GEO_CIRCLE -> {
                                val valueA = (namespaceA as? BpsNamespace.NGeoPointArray)?.value ?: listOf()
                                val valueB = (namespaceB as? BpsNamespace.NGeoPointArray)?.value ?: listOf()
                                setVarOutGeoPointArrayValue("result", valueA + valueB)
                            }
                            BffValueType.GEO_LINE, BffValueType.GEO_POLYGON, BffValueType.GEO_PATH, BffValueType.GEO_BOX -> {
                                val valueA = (namespaceA as? BpsNamespace.NGeoLineArray)?.value ?: listOf()
                                val valueB = (namespaceB as? BpsNamespace.NGeoLineArray)?.value ?: listOf()
                                setVarOutGeoLineArrayValue("result", valueA + valueB)
                            }
                            BffValueType.BOOL -> {
                                val valueA = (namespaceA as? BpsNamespace.NBoolArray)?.value ?: listOf()
                                val valueB = (namespaceB as? BpsNamespace.NBoolArray)?.value ?: listOf()
                                setVarOutBoolArrayValue("result", valueA + valueB)
                            }
                            BffValueType.MODEL -> {
                                val valueA = (namespaceA as? BpsNamespace.NJsonArray)?.value ?: listOf()
                                val valueB = (namespaceB as? BpsNamespace.NJsonArray)?.value ?: listOf()
                                setVarOutJsonArrayValue("result", valueA + valueB)
                            }
                            else -> {
                                val valueA = (namespaceA as? BpsNamespace.NStringArray)?.value ?: listOf()
                                val valueB = (namespaceB as? BpsNamespace.NStringArray)?.value ?: listOf()
                                setVarOutStringArrayValue("result", valueA + valueB)
                            }
                        }
                    }
                }
            }
        }
    }
    // Logged after tryExecute, so END appears even when nothing was written.
    if (CoreApplication.isShowLogcat()) {
        bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, END")
    }

    //переключение на выход
    return bpBlock.nextBlock(bp)
}

/**
 * Adds input "b" to the end of array "a" when funcName is "AppendArray" or to its front when it is
 * "PrependArray", and writes the new list to "result".
 */
suspend fun BffBPData.BlockAddToArray(): BffBPBlock? {
    bpBlock.tryExecute {
        getVarIn("a")?.let { varA ->
            val namespaceArray = getVarInNamespaceArray("a")
            // Unlike the other blocks, the array is taken from getVarInNamespaceArray("a") as JSON
            // elements and decoded per branch; a missing array becomes an empty list, so appending
            // 5 to it gives [5].
            when(varA.arrayValueType) {
                BffValueType.INTEGER -> {
                    // Each JSON element is decoded to Long with kotlinx.serialization; an element
                    // that does not decode throws inside the tryExecute body and no result is
                    // written.
                    val arr = namespaceArray?.map { json.decodeFromJsonElement<Long>(it) }?.toMutableList() ?: mutableListOf()
                    // If "b" is missing, nothing is written even though the array was already
                    // decoded.
                    getVarInIntValue("b")?.toLong()?.let { elementToAdd ->
                        if (bpBlock.funcName == "AppendArray") {
                            arr.add(elementToAdd)
                        } else if (bpBlock.funcName == "PrependArray") {
                            arr.add(0, elementToAdd)
                        }
                        // With any other funcName neither add runs, so the decoded array is
                        // written back unchanged.
                        setVarOutIntArrayValue("result", arr)
                    }
                }
                BffValueType.FLOAT -> {
                    val arr = namespaceArray?.map { json.decodeFromJsonElement<Double>(it) }?.toMutableList() ?: mutableListOf()
                    getVarInFloatValue("b")?.toDouble()?.let { elementToAdd ->
                        if (bpBlock.funcName == "AppendArray") {
                            arr.add(elementToAdd)
                        } else if (bpBlock.funcName == "PrependArray") {
                            arr.add(0, elementToAdd)
                        }
                        setVarOutFloatArrayValue("result", arr)
                    }
                }
                BffValueType.GEO_POINT, BffValueType.GEO_CIRCLE -> {
                    // Geo point and circle arrays decode each element as a BpsGeoPoint, and "b" is
                    // read as a single point.
                    val arr = namespaceArray?.map { json.decodeFromJsonElement<BpsGeoPoint>(it) }?.toMutableList() ?: mutableListOf()
                    getVarInGeoPointValue("b")?.let { elementToAdd ->
                        if (bpBlock.funcName == "AppendArray") {
                            arr.add(elementToAdd)
                        } else if (bpBlock.funcName == "PrependArray") {
                            arr.add(0, elementToAdd)
                        }
                        setVarOutGeoPointArrayValue("result", arr)
                    }
                }
                BffValueType.GEO_LINE, BffValueType.GEO_POLYGON, BffValueType.GEO_PATH, BffValueType.GEO_BOX -> {
                    // Each element decodes to a List<BpsGeoPoint>; "b" is a whole point list and
                    // is added as one element, so the array grows by exactly one line.
                    val arr = namespaceArray?.map { json.decodeFromJsonElement<List<BpsGeoPoint>>(it) }?.toMutableList() ?: mutableListOf()
                    getVarInGeoPointArrayValue("b")?.let { elementToAdd ->
                        if (bpBlock.funcName == "AppendArray") {
                            arr.add(elementToAdd)
                        } else if (bpBlock.funcName == "PrependArray") {
                            arr.add(0, elementToAdd)
                        }
                        setVarOutGeoLineArrayValue("result", arr)
                    }
                }
                BffValueType.BOOL -> {
                    val arr = namespaceArray?.map { json.decodeFromJsonElement<Boolean>(it) }?.toMutableList() ?: mutableListOf()
                    getVarInBoolValue("b")?.let { elementToAdd ->
                        if (bpBlock.funcName == "AppendArray") {
                            arr.add(elementToAdd)
                        } else if (bpBlock.funcName == "PrependArray") {
                            arr.add(0, elementToAdd)
                        }
                        setVarOutBoolArrayValue("result", arr)
                    }
                }
                BffValueType.MODEL -> {
                    // JSON elements are copied without decoding, and "b" is added as one JSON
                    // element.
                    val arr = namespaceArray?.toMutableList() ?: mutableListOf()
                    getVarInJsonValue("b")?.let { elementToAdd ->
                        if (bpBlock.funcName == "AppendArray") {
                            arr.add(elementToAdd)
                        } else if (bpBlock.funcName == "PrependArray") {
                            arr.add(0, elementToAdd)
                        }
                        setVarOutJsonArrayValue("result", arr)
                    }
                }
                else -> {
                    // Every other type is decoded as strings, and "b" comes from getVarInValue.
                    val arr = namespaceArray?.map { json.decodeFromJsonElement<String>(it) }?.toMutableList() ?: mutableListOf()
                    getVarInValue("b")?.let { elementToAdd ->
                        if (bpBlock.funcName == "AppendArray") {
                            arr.add(elementToAdd)
                        } else if (bpBlock.funcName == "PrependArray") {
                            arr.add(0, elementToAdd)
                        }
                        setVarOutStringArrayValue("result", arr)
                    }
                }
            }
        }
    }
    // Logged after tryExecute, so END appears even when nothing was written.
    if (CoreApplication.isShowLogcat()) {
        bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, END")
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Writes to "result" whether input "b" occurs in array "a".
 */
suspend fun BffBPData.BlockInArray(): BffBPBlock? {
    bpBlock.tryExecute {
        // result starts false and keeps that value when any input, the namespace or the typed cast
        // is missing.
        var result = false
        getVarIn("a")?.let { varA ->
            getVarInNamespace(varA)?.let { namespace ->
                when(varA.arrayValueType) {
                    /**
                     * For [1, 2, 3] and b = 2 the result is true; for b = 4 it is false.
                     */
                    BffValueType.INTEGER -> {
                        getVarInIntValue("b")?.toLong()?.let { b ->
                            (namespace as? BpsNamespace.NIntArray)?.value?.let { value ->
                                result = value.contains(b)

                                if (CoreApplication.isShowLogcat()) {
                                    bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, value=$b, result=$result")
                                }
                            }
                        }
                    }
                    /**
                     * contains compares boxed Doubles with equals, so 0.1 + 0.2 does not match
                     * 0.3, NaN matches NaN, and 0.0 does not match -0.0.
                     */
                    BffValueType.FLOAT -> {
                        getVarInFloatValue("b")?.toDouble()?.let { b ->
                            (namespace as? BpsNamespace.NFloatArray)?.value?.let { value ->
                                result = value.contains(b)

                                if (CoreApplication.isShowLogcat()) {
                                    bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, value=$b, result=$result")
                                }
                            }
                        }
                    }
                    BffValueType.GEO_POINT, BffValueType.GEO_CIRCLE -> {
                        getVarInGeoPointValue("b")?.let { b ->
                            (namespace as? BpsNamespace.NGeoPointArray)?.value?.let { value ->
                                result = value.contains(b)

                                if (CoreApplication.isShowLogcat()) {
                                    bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, value=$b, result=$result")
                                }
                            }
                        }
                    }
                    BffValueType.GEO_LINE, BffValueType.GEO_POLYGON, BffValueType.GEO_PATH, BffValueType.GEO_BOX -> {
                        // "b" is a whole point list, and it matches only an element that is an
                        // equal list, which means the same points in the same order.
                        getVarInGeoPointArrayValue("b")?.let { b ->
                            (namespace as? BpsNamespace.NGeoLineArray)?.value?.let { value ->
                                result = value.contains(b)

                                if (CoreApplication.isShowLogcat()) {
                                    bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, value=$b, result=$result")
                                }
                            }
                        }
                    }
                    BffValueType.BOOL -> {
                        getVarInBoolValue("b")?.let { b ->
                            (namespace as? BpsNamespace.NBoolArray)?.value?.let { value ->
                                result = value.contains(b)
                                if (CoreApplication.isShowLogcat()) {
                                    bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, value=$b, result=$result")
                                }
                            }
                        }
                    }
                    BffValueType.MODEL -> {
                        // JSON elements are compared as whole values with JsonElement equality.
                        getVarInJsonValue("b")?.let { b ->
                            (namespace as? BpsNamespace.NJsonArray)?.value?.let { value ->
                                result = value.contains(b)
                                if (CoreApplication.isShowLogcat()) {
                                    bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, value=$b, result=$result")
                                }
                            }
                        }
                    }
                    else -> {
                        // Every other type is compared as strings read through getVarInValue.
                        getVarInValue("b")?.let { b ->
                            (namespace as? BpsNamespace.NStringArray)?.value?.let { value ->
                                result = value.contains(b)

                                if (CoreApplication.isShowLogcat()) {
                                    bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, value=$b, result=$result")
                                }
                            }
                        }
                    }
                }
            }
        }
        // "result" is written on every path that reaches this line, so missing inputs report
        // false.
        setVarOutValue("result", result)
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Writes a copy of array "input" without the element at "index" to "result".
 */
suspend fun BffBPData.BlockRemoveFromArray(): BffBPBlock? {
    bpBlock.tryExecute {
        getVarIn("input")?.let { varInput ->
            getVarInIntValue("index")?.toInt()?.let { index ->
                getVarInNamespace(varInput)?.let { namespace ->
                    when(varInput.arrayValueType) {
                        BffValueType.INTEGER -> {
                            (namespace as? BpsNamespace.NIntArray)?.value?.toMutableList()?.apply {
                                // An index outside 0 until size removes nothing, yet the unchanged
                                // copy is still written: with [a, b, c], index 1 gives [a, c] and
                                // index 5 gives [a, b, c].
                                if (index in (0 until size)) {
                                    removeAt(index)
                                }
                            }?.let { setVarOutIntArrayValue("result", it) }
                        }
                        BffValueType.FLOAT -> {
                            (namespace as? BpsNamespace.NFloatArray)?.value?.toMutableList()?.apply {
                                if (index in (0 until size)) {
                                    removeAt(index)
                                }
                            }?.let { setVarOutFloatArrayValue("result", it) }
                        }
                        BffValueType.GEO_POINT, BffValueType.GEO_CIRCLE -> {
                            (namespace as? BpsNamespace.NGeoPointArray)?.value?.toMutableList()?.apply {
                                if (index in (0 until size)) {
                                    removeAt(index)
                                }
                            }?.let { setVarOutGeoPointArrayValue("result", it) }
                        }
                        BffValueType.GEO_LINE, BffValueType.GEO_POLYGON, BffValueType.GEO_PATH, BffValueType.GEO_BOX -> {
                            (namespace as? BpsNamespace.NGeoLineArray)?.value?.toMutableList()?.apply {
                                if (index in (0 until size)) {
                                    removeAt(index)
                                }
                            }?.let { setVarOutGeoLineArrayValue("result", it) }
                        }
                        BffValueType.BOOL -> {
                            (namespace as? BpsNamespace.NBoolArray)?.value?.toMutableList()?.apply {
                                if (index in (0 until size)) {
                                    removeAt(index)
                                }
                            }?.let { setVarOutBoolArrayValue("result", it) }
                        }
                        BffValueType.MODEL -> {
                            (namespace as? BpsNamespace.NJsonArray)?.value?.toMutableList()?.apply {
                                if (index in (0 until size)) {
                                    removeAt(index)
                                }
                            }?.let { setVarOutJsonArrayValue("result", it) }
                        }
                        else -> {
                            (namespace as? BpsNamespace.NStringArray)?.value?.toMutableList()?.apply {
                                if (index in (0 until size)) {
                                    removeAt(index)
                                }
                            }?.let { setVarOutStringArrayValue("result", it) }
                        }
                    }
                }
                // Logged whenever the index resolves, even when the namespace was missing and no
                // result was written.
                if (CoreApplication.isShowLogcat()) {
                    bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, index=$index")
                }
            }
        }
    }
    return bpBlock.nextBlock(bp)
}
/**
 * Writes array "value" without repeated elements to "result".
 */
suspend fun BffBPData.BlockRemoveDuplicates(): BffBPBlock? {
    bpBlock.tryExecute {
        getVarIn("value")?.let { varValue ->
            getVarInNamespace(varValue)?.let { namespace ->
                when(varValue.arrayValueType) {
                    /**
                     * distinct keeps the first occurrence of each value in its original order: [3,
                     * 1, 3, 2, 1] gives [3, 1, 2].
                     */
                    BffValueType.INTEGER -> {
                        (namespace as? BpsNamespace.NIntArray)?.value?.distinct()?.let { setVarOutIntArrayValue("result", it) }
                    }
                    BffValueType.FLOAT -> {
                        (namespace as? BpsNamespace.NFloatArray)?.value?.distinct()?.let { setVarOutFloatArrayValue("result", it) }
                    }
                    BffValueType.GEO_POINT, BffValueType.GEO_CIRCLE -> {
                        (namespace as? BpsNamespace.NGeoPointArray)?.value?.distinct()?.let { setVarOutGeoPointArrayValue("result", it) }
                    }
                    /**
                     * Line-like arrays drop an element only when it is an equal point list,
                     * meaning the same points in the same order.
                     */
                    BffValueType.GEO_LINE, BffValueType.GEO_POLYGON, BffValueType.GEO_PATH, BffValueType.GEO_BOX -> {
                        (namespace as? BpsNamespace.NGeoLineArray)?.value?.distinct()?.let { setVarOutGeoLineArrayValue("result", it) }
                    }
                    BffValueType.BOOL -> {
                        (namespace as? BpsNamespace.NBoolArray)?.value?.distinct()?.let { setVarOutBoolArrayValue("result", it) }
                    }
                    BffValueType.MODEL -> {
                        (namespace as? BpsNamespace.NJsonArray)?.value?.distinct()?.let { setVarOutJsonArrayValue("result", it) }
                    }
                    else -> {
                        (namespace as? BpsNamespace.NStringArray)?.value?.distinct()?.let { setVarOutStringArrayValue("result", it) }
                    }
                }

                // This log runs only when the namespace resolved, whichever branch ran.
                if (CoreApplication.isShowLogcat()) {
                    bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, END")
                }
            }
        }
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Replaces the element at "index" of "array" with input "element" and writes the copy back under
 * the output name "array".
 */
suspend fun BffBPData.BlockReplaceElementInArray(): BffBPBlock? {
    bpBlock.tryExecute {
        getVarIn("array")?.let { varArray ->
            getVarInIntValue("index")?.toInt()?.let { index ->
                getVarInNamespace(varArray)?.let { namespace ->
                    when(varArray.arrayValueType) {
                        BffValueType.INTEGER -> {
                            // The new element is read before the array; if "element" is missing,
                            // nothing is written.
                            getVarInIntValue("element")?.toLong()?.let { value ->
                                (namespace as? BpsNamespace.NIntArray)?.value?.toMutableList()?.apply {
                                    // An index outside 0 until size replaces nothing and the
                                    // unchanged copy is still written: with [1, 2, 3], index 1 and
                                    // element 9 give [1, 9, 3].
                                    if (index in (0 until size)) {
                                        this[index] = value
                                    }
                                }?.let { array ->
                                    setVarOutIntArrayValue("array", array)

                                    if (CoreApplication.isShowLogcat()) {
                                        bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, index=$index, element=$value, result[$index]=${array[index]}")
                                    }
                                }
                            }
                        }
                        BffValueType.FLOAT -> {
                            getVarInFloatValue("element")?.toDouble()?.let { value ->
                                (namespace as? BpsNamespace.NFloatArray)?.value?.toMutableList()?.apply {
                                    if (index in (0 until size)) {
                                        this[index] = value
                                    }
                                }?.let { array ->
                                    setVarOutFloatArrayValue("array", array)

                                    if (CoreApplication.isShowLogcat()) {
                                        bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, index=$index, element=$value, result[$index]=${array[index]}")
                                    }
                                }
                            }
                        }
                        BffValueType.GEO_POINT, BffValueType.GEO_CIRCLE -> {
                            getVarInGeoPointValue("element")?.let { value ->
                                (namespace as? BpsNamespace.NGeoPointArray)?.value?.toMutableList()?.apply {
                                    if (index in (0 until size)) {
                                        this[index] = value
                                    }
                                }?.let { array ->
                                    setVarOutGeoPointArrayValue("array", array)

                                    if (CoreApplication.isShowLogcat()) {
                                        bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, index=$index, element=$value, result[$index]=${array[index]}")
                                    }
                                }
                            }
                        }
                        BffValueType.GEO_LINE, BffValueType.GEO_POLYGON, BffValueType.GEO_PATH, BffValueType.GEO_BOX -> {
                            // The new element is a whole point list that replaces one line of the
                            // array.
                            getVarInGeoPointArrayValue("element")?.let { value ->
                                (namespace as? BpsNamespace.NGeoLineArray)?.value?.toMutableList()?.apply {
                                    if (index in (0 until size)) {
                                        this[index] = value
                                    }
                                }?.let { array ->
                                    setVarOutGeoLineArrayValue("array", array)

                                    if (CoreApplication.isShowLogcat()) {
                                        bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, index=$index, element=$value, result[$index]=${array[index]}")
                                    }
                                }
                            }
                        }
                        BffValueType.BOOL -> {
                            getVarInBoolValue("element")?.let { value ->
                                (namespace as? BpsNamespace.NBoolArray)?.value?.toMutableList()?.apply {
                                    if (index in (0 until size)) {
                                        this[index] = value
                                    }
                                }?.let { array ->
                                    setVarOutBoolArrayValue("array", array)

                                    if (CoreApplication.isShowLogcat()) {
                                        bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, index=$index, element=$value, result[$index]=${array[index]}")
                                    }
                                }
                            }
                        }
                        BffValueType.MODEL -> {
                            // The new element is one JSON element that replaces the JSON element
                            // at that index.
                            getVarInJsonValue("element")?.let { value ->
                                (namespace as? BpsNamespace.NJsonArray)?.value?.toMutableList()?.apply {
                                    if (index in (0 until size)) {
                                        this[index] = value
                                    }
                                }?.let { array ->
                                    setVarOutJsonArrayValue("array", array)

                                    if (CoreApplication.isShowLogcat()) {
                                        bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, index=$index, element=$value, result[$index]=${array[index]}")
                                    }
                                }
                            }
                        }
                        else -> {
                            // Every other type is treated as strings read through getVarInValue.
                            getVarInValue("element")?.let { value ->
                                (namespace as? BpsNamespace.NStringArray)?.value?.toMutableList()?.apply {
                                    if (index in (0 until size)) {
                                        this[index] = value
                                    }
                                }?.let { array ->
                                    setVarOutStringArrayValue("array", array)
                                    if (CoreApplication.isShowLogcat()) {
                                        bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, index=$index, element=$value, result[$index]=${array[index]}")
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    return bpBlock.nextBlock(bp)
}
