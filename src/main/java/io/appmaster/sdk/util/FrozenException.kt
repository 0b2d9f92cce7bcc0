package io.appmaster.sdk.util

/**
 * Исключение, указывающее на то, что был получен замороженный Realm объект.
 */
class FrozenException : Exception("Only non frozen realm objects can be awaited")
