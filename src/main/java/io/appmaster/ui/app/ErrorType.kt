/*
 * Lists three error categories: common, connection and maintenance.
 */
package io.appmaster.ui.app

enum class ErrorType {
    COMMON,
    CONNECTION,
    MAINTENANCE
}
