/*
 * Migrates schema version 1 to 2 by adding a nullable attachmentError column, so existing message
 * rows get NULL there.
 */
package app.chat

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

internal class AttachmentErrorMigration : Migration(1, 2) {
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("ALTER TABLE `ChatMessageEntity` ADD COLUMN `attachmentError` INTEGER DEFAULT NULL")
    }
}
