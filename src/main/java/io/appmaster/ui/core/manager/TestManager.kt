/*
 * Declares an empty class that has no members, state or behaviour.
 */
package io.appmaster.ui.core.manager

class TestManager
