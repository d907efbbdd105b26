/*
 * Room database whose single accessor exposes the chat data source as the session DAO.
 */
package net.quaritor.sabhalib.database;

import app.chat.ChatDataSource;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
	public abstract ChatDataSource getSessionDao();
}
