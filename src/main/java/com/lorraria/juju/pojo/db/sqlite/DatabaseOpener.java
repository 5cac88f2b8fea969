package com.lorraria.juju.pojo.db.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens one SQLiteDatabase per file and shares it, so FinalDb and DBExecutor working on the same
 * database name use one connection. A name holding a path separator is a file path (for example
 * Configs.usersDbName); any other name is a file in the app's databases folder.
 */
public class DatabaseOpener {

	private static final Map<String, SQLiteDatabase> sDatabases = new HashMap<String, SQLiteDatabase>();

	private DatabaseOpener() {
	}

	public static File getDatabaseFile(Context context, String dbName) {
		String name = String.valueOf(dbName);
		if (name.indexOf(File.separatorChar) >= 0) {
			return new File(name);
		}
		return context.getDatabasePath(name);
	}

	public static synchronized SQLiteDatabase open(Context context, String dbName) {
		File file = getDatabaseFile(context, dbName);
		String key = file.getAbsolutePath();
		SQLiteDatabase db = sDatabases.get(key);
		if (db == null || !db.isOpen()) {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
			sDatabases.put(key, db);
		}
		return db;
	}
}
