/*
 * Defines the Room database over a single table, ChatMessageEntity. The open delegate creates that
 * table and Room's identity row on first open, and drops the table on a destructive reset. On
 * every open it compares the live schema with the expected column map and fails validation with an
 * Expected/Found description if they differ. The invalidation tracker and clearAllTables cover the
 * same single table. The DAO is built lazily once per database instance and returned by
 * getSessionDao, and the only migration supplied is one AttachmentErrorMigration.
 */
package net.quaritor.sabhalib.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import app.chat.AttachmentErrorMigration
import app.chat.ChatDataSource
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * kotlin.lazy defaults to synchronized mode, so ChatMessageDaoImpl is constructed on the first
   * getSessionDao call and that one instance is shared by all later callers and threads.
   */
  private val lazyChatMessageDao: Lazy<ChatDataSource> = kotlin.lazy {
    ChatMessageDaoImpl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first hash string is the same text createAllTables writes into room_master_table. Room
    // compares the stored hash with this one, so the two must change together.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3, "e2fcc1b8e26d4eb5776e025e36796344", "a432d83188a9a02a4544ed1aaaa4432a") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // The columns and NOT NULL flags here must match onValidateSchema's map one for one, or
        // the next open reports a mismatch. clientId is the only primary key, so a second row with
        // the same clientId conflicts.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessageEntity` (`clientId` TEXT NOT NULL, `messageId` TEXT, `content` TEXT NOT NULL, `src` TEXT NOT NULL, `roomId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `statuses` TEXT, `contentType` TEXT NOT NULL, `fileName` TEXT, `checksum` TEXT, `srcUri` TEXT, `attachmentState` TEXT, `fileSize` INTEGER, `sessionId` TEXT, `progress` INTEGER, `attachmentError` INTEGER, PRIMARY KEY(`clientId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single identity row even if table creation runs again on an
        // existing file.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e2fcc1b8e26d4eb5776e025e36796344')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Only the chat table is dropped; room_master_table is left for createAllTables to
        // overwrite.
        connection.execSQL("DROP TABLE IF EXISTS `ChatMessageEntity`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Registers the invalidation tracker on this connection so later writes to
        // ChatMessageEntity reach observers.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
        // Removes Room's FTS content-sync triggers after migrating; no shadow tables are declared
        // in createInvalidationTracker, so nothing here recreates them.
        dropFtsSyncTriggers(connection)
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsChatMessageEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are name, SQL type, notNull, primary-key position and default. Only
        // clientId has position 1; every other column uses 0, meaning not part of the key.
        _columnsChatMessageEntity.put("clientId", TableInfo.Column("clientId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageEntity.put("messageId", TableInfo.Column("messageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageEntity.put("content", TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageEntity.put("src", TableInfo.Column("src", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageEntity.put("roomId", TableInfo.Column("roomId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageEntity.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageEntity.put("statuses", TableInfo.Column("statuses", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageEntity.put("contentType", TableInfo.Column("contentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageEntity.put("fileName", TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageEntity.put("checksum", TableInfo.Column("checksum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageEntity.put("srcUri", TableInfo.Column("srcUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageEntity.put("attachmentState", TableInfo.Column("attachmentState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageEntity.put("fileSize", TableInfo.Column("fileSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageEntity.put("sessionId", TableInfo.Column("sessionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageEntity.put("progress", TableInfo.Column("progress", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageEntity.put("attachmentError", TableInfo.Column("attachmentError", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysChatMessageEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChatMessageEntity: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoChatMessageEntity: TableInfo = TableInfo("ChatMessageEntity", _columnsChatMessageEntity, _foreignKeysChatMessageEntity, _indicesChatMessageEntity)
        // Reads the table as it actually exists in the file. Equality covers the columns plus the
        // foreign-key and index sets, which are both expected to be empty.
        val _existingChatMessageEntity: TableInfo = TableInfo.read(connection, "ChatMessageEntity")
        if (!_infoChatMessageEntity.equals(_existingChatMessageEntity)) {
          // On mismatch, the result carries the expected description followed by the found one, so
          // a maintainer can diff the two.
          return RoomOpenDelegate.ValidationResult(false, """
              |ChatMessageEntity(net.quaritor.sabhalib.database.ChatMessageEntity).
              | Expected:
              |""".trimMargin() + _infoChatMessageEntity + """
              |
              | Found:
              |""".trimMargin() + _existingChatMessageEntity)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Only ChatMessageEntity is observed; the shadow-table and view maps are empty.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "ChatMessageEntity")
  }

  public override fun clearAllTables() {
    // false tells performClear there are no foreign keys to handle, which matches the empty
    // foreign-key set used in validation.
    super.performClear(false, "ChatMessageEntity")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val __typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Converters needed by the DAO are keyed under the ChatDataSource interface it implements.
    __typeConvertersMap.put(ChatDataSource::class, ChatMessageDaoImpl.getRequiredConverters())
    return __typeConvertersMap
  }

  /**
   * No auto-migration specs are declared, so the map later passed to createAutoMigrations has
   * nothing this code needs.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    // The spec map argument is not read; the list always holds exactly this one migration.
    _autoMigrations.add(AttachmentErrorMigration())
    return _autoMigrations
  }

  /**
   * Each call returns the same lazily built DAO.
   */
  public override fun getSessionDao(): ChatDataSource = lazyChatMessageDao.value
}
