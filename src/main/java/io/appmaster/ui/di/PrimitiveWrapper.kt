package io.appmaster.ui.di

/**
 * Сокращенный вариант обертки над примитивами
 */
data class PrimitiveWrapper<T>(val value: T)
