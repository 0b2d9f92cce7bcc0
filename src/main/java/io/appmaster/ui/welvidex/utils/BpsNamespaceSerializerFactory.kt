/*
 * Builds the kotlinx.serialization sealed-class serializer for BpsNamespace by listing its
 * fourteen subclasses next to their generated serializers. The object is itself a no-argument
 * function, so each invocation constructs a new serializer instance.
 */
package io.appmaster.ui.welvidex.utils

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SealedClassSerializer

/**
 * SealedClassSerializer is marked as internal kotlinx.serialization API, so it cannot be used
 * without this opt-in.
 */
@OptIn(InternalSerializationApi::class)
internal object BpsNamespaceSerializerFactory : () -> SealedClassSerializer<BpsNamespace> {
    override fun invoke(): SealedClassSerializer<BpsNamespace> {
        // The two arrays are matched by position, so a new subclass must be added to both lists at
        // the same index; serialName is the name the polymorphic base type is known by.
        return SealedClassSerializer<BpsNamespace>(
          serialName = "io.appmaster.ui.welvidex.utils.BpsNamespace",
          baseClass = BpsNamespace::class,
          subclasses = arrayOf(
            BpsNamespace.NBool::class,
            BpsNamespace.NBoolArray::class,
            BpsNamespace.NFloat::class,
            BpsNamespace.NFloatArray::class,
            BpsNamespace.NGeoLineArray::class,
            BpsNamespace.NGeoPoint::class,
            BpsNamespace.NGeoPointArray::class,
            BpsNamespace.NInt::class,
            BpsNamespace.NIntArray::class,
            BpsNamespace.NJson::class,
            BpsNamespace.NJsonArray::class,
            BpsNamespace.NNull::class,
            BpsNamespace.NString::class,
            BpsNamespace.NStringArray::class,
          ),
          subclassSerializers = arrayOf(
            BpsNamespace.NBool.serializer(),
            BpsNamespace.NBoolArray.serializer(),
            BpsNamespace.NFloat.serializer(),
            BpsNamespace.NFloatArray.serializer(),
            BpsNamespace.NGeoLineArray.serializer(),
            BpsNamespace.NGeoPoint.serializer(),
            BpsNamespace.NGeoPointArray.serializer(),
            BpsNamespace.NInt.serializer(),
            BpsNamespace.NIntArray.serializer(),
            BpsNamespace.NJson.serializer(),
            BpsNamespace.NJsonArray.serializer(),
            BpsNamespace.NNull.serializer(),
            BpsNamespace.NString.serializer(),
            BpsNamespace.NStringArray.serializer(),
          ),
        )
    }
}
