/*
 * Gives lazy singleton access to the message table. The constructor opens the shared
 * DatabaseHelper for a database file named after the current user id, then fetches the DAO used by
 * the query, insert and clear methods. Each SQLException is printed and swallowed, so a failed
 * read returns an empty list and a failed write does nothing.
 */
package com.renranor.houserropertyshop.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.renranor.houserropertyshop.entities.MessageTableEntity;
import com.renranor.houserropertyshop.entities.UserInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MessageManager {
	private DatabaseHelper dbHelper;

	// the DAO object we use to access the message table
	private Dao<MessageTableEntity, Integer> messageDao;

	private Context context;

	public MessageManager(Context context) {
		this.context = context;
		userConfig = new UserInfo();
		// The file name comes from a new UserInfo, so user id 42 gives "42.db". A name different
		// from the open one closes and replaces the shared helper.
		dbHelper = DatabaseHelper.getInstance(context,
				userConfig.userId + ".db");
		try {
			messageDao = dbHelper.getDao(MessageTableEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static MessageManager instance;

	UserInfo userConfig;

	public static MessageManager getInstance(Context context) {
		// Not synchronized. The first caller decides the database file, and later calls reuse that
		// instance.
		if (instance == null) {
			instance = new MessageManager(context);
		}
		return instance;
	}

	public List<MessageTableEntity> getAllMessages() {
		List<MessageTableEntity> messages = new ArrayList<MessageTableEntity>();
		try {
			messages = messageDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return messages;
	}

	public void saveMessage(MessageTableEntity message) {

		try {
			messageDao.create(message);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void clearMessages() {
		try {
			messageDao.executeRaw("delete from tb_message");
			// Resetting sqlite_sequence makes autoincrement ids start again from 1 after the
			// delete.
			messageDao.executeRaw("update sqlite_sequence SET seq = 0 where name ='tb_message'");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// release all helper pointers
		OpenHelperManager.releaseHelper();
		super.finalize();
	}
}
