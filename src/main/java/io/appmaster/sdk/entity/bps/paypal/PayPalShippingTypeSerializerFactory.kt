@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.bps.paypal

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// builds the enum serializer for PayPalShippingType, whose entries are written as "1" and "2"
object PayPalShippingTypeSerializerFactory: (() -> Any)
{
    @OptIn(InternalSerializationApi::class)
    override fun invoke(): Any
    {
        // Names pair with values() by position, so reordering enum entries swaps which one is
        // written "1" or "2".
        return createAnnotatedEnumSerializer("io.appmaster.sdk.entity.bps.paypal.PayPalShippingType", PayPalShippingType.values(), arrayOf( "1", "2" ), arrayOf(null, null), null)
    }
}
