package com.stripe.android.model

/**
 * Compares two [CardBrand] objects using the [CardBrand.renderingOrder] natural ordering.
 */
internal class CardBrandRenderingOrderComparator : Comparator<CardBrand> {

    /**
     * Returns zero for equal renderingOrder values, so a stable sort keeps their input order.
     */
    override fun compare(cardBrand1: CardBrand, cardBrand2: CardBrand): Int {
        return compareValues(
            cardBrand1.renderingOrder,
            cardBrand2.renderingOrder
        )
    }
}
