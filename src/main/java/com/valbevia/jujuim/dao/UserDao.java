package com.valbevia.jujuim.dao;

import android.content.Context;

/**
 * IM 联系人表的存取（表见 DbOpenHelper）。
 */
public class UserDao {

	static final String TABLE_NAME = "users";
	static final String COLUMN_NAME_ID = "username";
	static final String COLUMN_NAME_NICK = "nick";
	static final String COLUMN_NAME_HEADER = "header";

	private DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = new DbOpenHelper(context);
	}
}
