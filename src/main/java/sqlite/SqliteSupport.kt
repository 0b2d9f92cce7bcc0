/*
 * Helpers for SupportSQLiteDatabase: whatever database or statement is passed, the
 * write-ahead-logging check always answers false and execSql always throws
 * UnsupportedOperationException.
 */
package sqlite

import android.annotation.SuppressLint
import androidx.sqlite.db.SupportSQLiteDatabase

object SqliteSupport {

    fun isWriteAheadLoggingEnabled(supportSQLiteDatabase: SupportSQLiteDatabase?): Boolean {
        return false
    }

    fun execSql(
        supportSQLiteDatabase: SupportSQLiteDatabase?,
        sql: String,
        @SuppressLint("ArrayReturn") bindArgs: Array<Any?>?
    ) {
        throw UnsupportedOperationException()
    }
}
