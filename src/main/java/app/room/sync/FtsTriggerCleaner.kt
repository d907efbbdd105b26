/*
 * Reads the name of every trigger from sqlite_master, then drops each one whose name starts with
 * room_fts_content_sync_, leaving other triggers in place.
 */
package app.room.sync

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/** Drops the triggers that keep FTS content tables in sync. */
internal fun dropFtsTriggers(connection: SQLiteConnection) {
    val triggerNames = mutableListOf<String>()
    connection
        .prepare("SELECT name FROM sqlite_master WHERE type = 'trigger'")
        .use { statement ->
            while (statement.step()) {
                triggerNames += statement.getText(0)
            }
        }

    // Names are collected first so that no DROP runs while the sqlite_master query is still being
    // stepped.
    triggerNames.forEach { trigger ->
        if (trigger.startsWith("room_fts_content_sync_")) {
            connection.execSQL("DROP TRIGGER IF EXISTS $trigger")
        }
    }
}
