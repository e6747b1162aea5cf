/*
 * Stores and reads singer records in three SQLite tables, picked by a key that is looked up in
 * singerKeyMap. Each synchronized method opens its own database through getConnection, runs one
 * query or statement, and closes the database and cursor in its finally block, so calls share no
 * connection. Reads return SingerInfo objects, ContentValues rows keyed id, sort_key, number and
 * name, or a live Cursor whose database stays open until the caller closes that cursor. Failures
 * are caught and reported as null, an empty list or false rather than thrown.
 */
package in.dallanor.karaoke.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.SingerInfo;
import in.dallanor.karaoke.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingerInfoDataBase {

	private Context context;
	private final String NAME = "name";
	private final String NUMBER = "number";
	private final String SORT_KEY = "sort_key";
	private final String ID = "id";

	/**
	 * Maps a caller's table key to a real table name; every method concatenates the looked-up name
	 * into its SQL, so tableId must be one of these three keys.
	 */
	public static Map<String, String> singerKeyMap = new HashMap<String, String>();

	static {
		singerKeyMap.put("SINGER_EN", "singer_info_en");
		singerKeyMap.put("SINGER_IN", "singer_info_in");
		singerKeyMap.put("SINGER_PB", "singer_info_pb");
	}

	private SingerInfoDataBase(Context context) {
		this.context = context;
	}

	/**
	 * Builds a new object on each call, bound to the application context from GaaoApplication
	 * rather than to the context passed in.
	 */
	public static SingerInfoDataBase getInstance(Context context) {
		return new SingerInfoDataBase(GaaoApplication.getInstance());
	}

	/**
	 * Any exception from DBHelper or getReadableDatabase is swallowed and null is returned, so
	 * each caller's null checks on the database matter.
	 */
	public SQLiteDatabase getConnection() {
		SQLiteDatabase database = null;
		try {
			DBHelper dbhelper = new DBHelper(context);
		        database = dbhelper.getReadableDatabase();
		} catch (Exception e) {

		}
		return database;
	}

	/**
	 * Inserts only when no row with this singer_id exists yet; saving singer 42 twice leaves one
	 * row holding the first call's values, because existing rows are never updated.
	 */
	public synchronized void saveInfos(SingerInfo singerInfo, String tableId) {
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		try {

			String sql = "select * from " + singerKeyMap.get(tableId) + " where singer_id=?";
			// The id is bound as text through the selection argument, not concatenated into the
			// SQL.
			String[] selectionArgs = { singerInfo.getSinger_id() + "" };
			cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, selectionArgs);
			if (!cursor.moveToFirst()) {
				sql = "insert into " + singerKeyMap.get(tableId) + "(singer_id,dict,dict_tw,singercover,type,"
						+ "singer_name,singer_name_tw)" + " values (" + "?,?,?,?,?,?,?)";
				Object[] bindArgs = { singerInfo.getSinger_id(), singerInfo.getDict(),
						singerInfo.getDictTW(), singerInfo.getSinger_pic_url(),
						singerInfo.getType(), singerInfo.getSinger_name(),
						singerInfo.getSinger_nameTW() };
				database.execSQL(sql, bindArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns null when no row matches singer_id or when the query fails.
	 */
	public synchronized SingerInfo getInfos(Integer singer_id, String tableId) {
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		SingerInfo singerInfo = null;
		try {
			String sql = "select singer_id, dict, dict_tw, singercover, type, "
					+ "singer_name, singer_name_tw" + " from "
					+ singerKeyMap.get(tableId) + " where singer_id=?";
			String[] selectionArgs = { singer_id + "" };
			cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, selectionArgs);
			if (cursor.moveToFirst()) {
				singerInfo = new SingerInfo();
				// Indexes follow the select list order, from 0 for singer_id to 6 for
				// singer_name_tw.
				singerInfo.setSinger_id(cursor.getInt(0));
				singerInfo.setDict(cursor.getString(1));
				singerInfo.setDictTW(cursor.getString(2));
				singerInfo.setSinger_pic_url(cursor.getString(3));
				singerInfo.setType(cursor.getString(4));
				singerInfo.setSinger_name(cursor.getString(5));
				singerInfo.setSinger_nameTW(cursor.getString(6));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return singerInfo;
	}

	public synchronized List<SingerInfo> getAllInfos(String tableId) {
		List<SingerInfo> singerInfos = new ArrayList<SingerInfo>();
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		try {
			String sql = "select singer_id, dict, dict_tw, singercover, type, "
					+ "singer_name, singer_name_tw" + " from "
					+ singerKeyMap.get(tableId);
			String[] selectionArgs = {};
			cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, selectionArgs);

			// A false moveToFirst means the table is empty, and the empty list built above is
			// returned.
			if (cursor.moveToFirst()) {
				do {
					SingerInfo singerInfo = new SingerInfo();
					singerInfo.setSinger_id(cursor.getInt(0));
					singerInfo.setDict(cursor.getString(1));
					singerInfo.setDictTW(cursor.getString(2));
					singerInfo.setSinger_pic_url(cursor.getString(3));
					singerInfo.setType(cursor.getString(4));
					singerInfo.setSinger_name(cursor.getString(5));
					singerInfo.setSinger_nameTW(cursor.getString(6));
					singerInfos.add(singerInfo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return singerInfos;
	}

	/**
	 * Unlike getAllInfos, an empty table or an error yields null rather than an empty list.
	 */
	public synchronized List<ContentValues> getAllInfosByKey(String tableId) {
		List<ContentValues> list = null;
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		try {
			String sql = "select singer_id, dict, dict_tw, singercover, type, "
					+ "singer_name, singer_name_tw" + " from "
					+ singerKeyMap.get(tableId);
			String [] selectionArgs = {};
			cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, selectionArgs);

			if (cursor.moveToFirst()) {
				list = new ArrayList<ContentValues>();
				do {
					// the traditional Chinese columns are never selected here
					boolean isTw = false;
					ContentValues values = new ContentValues();
					if (isTw) {
						values.put(ID, cursor.getString(0));
						values.put(SORT_KEY, cursor.getString(2));
						values.put(NUMBER, cursor.getString(3));
						values.put(NAME, cursor.getString(6));
						list.add(values);
					}else{
						// Maps by select index: 0 singer_id to id, 1 dict to sort_key, 3
						// singercover to number and 5 singer_name to name, with every value read
						// as a string.
						values.put(ID, cursor.getString(0));
						values.put(SORT_KEY, cursor.getString(1));
						values.put(NUMBER, cursor.getString(3));
						values.put(NAME, cursor.getString(5));
						list.add(values);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * One table's singers as NewSingerFragment reads them (id, name, number, sort_key), grouped by
	 * index letter; null on error. The caller closes the cursor.
	 */
	public Cursor querySingerListInfo(String tableId) {
		// This method is not synchronized, and the database is not closed here, because it must
		// stay open as long as the returned cursor is being read.
		final SQLiteDatabase database = getConnection();
		try {
			Cursor cursor = NBSSQLiteInstrumentation.rawQuery(database, "select singer_id as id, singer_name as name, singercover as number, dict as sort_key from "
					+ singerKeyMap.get(tableId) + " order by dict", new String[] {});
			// Closing the wrapper closes the underlying cursor first and then the database, so one
			// close by the caller releases both; the isOpen check skips a database that is already
			// closed.
			return new CursorWrapper(cursor) {
				@Override
				public void close() {
					super.close();
					if (database.isOpen()) {
						database.close();
					}
				}
			};
		} catch (Exception e) {
			// On failure the database is closed at once and null is returned, leaving the caller
			// nothing to close.
			if (database != null) {
				database.close();
			}
			return null;
		}
	}

	/**
	 * Removes every row of the chosen table; true means execSQL returned without throwing, and any
	 * exception is logged and turned into false.
	 */
	public synchronized boolean deleteAllInfos(String tableId) {
		SQLiteDatabase database = getConnection();
		boolean result = false;
		try {
			String sql = "delete from "
					+ singerKeyMap.get(tableId);
			NBSSQLiteInstrumentation.execSQL(database, sql);
			result = true;
		} catch (Exception ex) {
			LogUtils.e("" + ex.toString());
			result = false;
		} finally {
			if (database != null) {
				database.close();
			}
			return result;
		}
	}
}
