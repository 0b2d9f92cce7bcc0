@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.bps.paypal

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// builds the enum serializer for PayPalUserAction, whose entries are written as "1" and "2"
object PayPalUserActionSerializerFactory: (() -> Any)
{
    @OptIn(InternalSerializationApi::class)
    override fun invoke(): Any
    {
        // Wire names follow values() declaration order, so reordering entries changes which action
        // each of "1" and "2" decodes to.
        return createAnnotatedEnumSerializer("io.appmaster.sdk.entity.bps.paypal.PayPalUserAction", PayPalUserAction.values(), arrayOf( "1", "2" ), arrayOf(null, null), null)
    }
}
