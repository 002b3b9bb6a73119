package com.renranor.houserropertyshop.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.entities.MessageTableEntity;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Database helper class used to manage the creation and upgrading of your
 * database. This class also usually provides the DAOs used by the other
 * classes.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	// name of the database file
	private static String databaseName = "sqlite-test.db";
	private Map<String, Dao> daoCache = new HashMap<String, Dao>();
    // any time you make changes to your database objects, you may have to
    // increase the database version
    private static final int DATABASE_VERSION = 1;

    //singleton
    private static DatabaseHelper instance;

    // we do a singleton here so everyone in our application shares this helper

    /**
     * Get an instance of the database helper.
     *
     * @param context Any context will work.
     * @return The current helper, or a new one if none has been created yet
     *         or the database name differs.
     */
    public static synchronized DatabaseHelper getInstance(Context context, String dbName) {
        // see if we need to create a new configuration
        //如果当前数据库名称与传入的名称不一致，重新创建一个数据库
        context = context.getApplicationContext();
        if (instance != null && !TextUtils.equals(DatabaseHelper.databaseName, dbName)) {
            instance.close();
            instance = null;
        }

        synchronized (DatabaseHelper.class) {
            if (instance == null) {
            	DatabaseHelper.databaseName = dbName;
                instance = new DatabaseHelper(context);
            }
        }
        return instance;
    }
    @Override
    public void close() {
        super.close();
       

		daoCache.clear();
	}

	@Override
	public synchronized <D extends Dao<T, ?>, T> D getDao(Class<T> clazz)
			throws SQLException {
		Dao dao = null;
		String className = clazz.getSimpleName();

		if (daoCache.containsKey(className)) {
			dao = daoCache.get(className);
		}
		if (dao == null) {
			dao = super.getDao(clazz);
			daoCache.put(className, dao);
		}
		return (D)dao;
	}

	@Override
	public <D extends RuntimeExceptionDao<T, ?>, T> D getRuntimeExceptionDao(Class<T> clazz) {
		Dao dao = null;
		try {
			String className = clazz.getSimpleName();

			if (daoCache.containsKey(className)) {
				dao = daoCache.get(className);
			}
			if (dao == null) {
				dao = super.getDao(clazz);
				daoCache.put(className, dao);
			}
			return (D) new RuntimeExceptionDao(dao);
		} catch (SQLException e) {
			throw new RuntimeException("Could not create RuntimeExcepitionDao for class " + clazz, e);
		}
	}

    private DatabaseHelper(Context context) {
        super(context, databaseName, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource,
					MessageTableEntity.class);
		
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/*
	 * This is called when your application is upgraded and it has a higher
	 * version number. This allows you to adjust the various data to match the
	 * new version number.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			Log.i(DatabaseHelper.class.getName(), "onUpgrade");
			TableUtils.dropTable(connectionSource, MessageTableEntity.class,
					true);
			
			// after we drop the old databases, we create the new ones
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
			e.printStackTrace();
		}
	}
}
