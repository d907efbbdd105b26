package net.quaritor.sabhalib.database;

import app.chat.ChatDataSource;

import database.r_2;

public abstract class AppDatabase extends r_2 {
	/**
	 * Abstract accessor for the ChatDataSource; the concrete database subclass supplies it.
	 */
	public abstract ChatDataSource getSessionDao();
}
