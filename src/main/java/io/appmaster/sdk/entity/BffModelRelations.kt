package io.appmaster.sdk.entity

import kotlinx.serialization.json.JsonElement

/**
 * A relation of a model as the app description sends it. Nothing reads its parts, so it is kept
 * as the JSON it came in, and written back unchanged when a migration info is cached.
 */
typealias BffModelRelations = JsonElement
