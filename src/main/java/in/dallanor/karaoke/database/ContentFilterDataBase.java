/*
 * Stores a list of content-filter entries (id and name) in the content_filter SQLite table and
 * reads back the names in sorted order. A shared-preference flag records that a save finished, so
 * saveContentFilter returns false on every later call while that flag stays set. Each method opens
 * its own connection through DBHelper and closes it in finally. The single instance is built on
 * the application context.
 */
package in.dallanor.karaoke.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.ContentFilterBean;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class ContentFilterDataBase {
	private static ContentFilterDataBase instance = null;
	private Context context;
	public static final String TABLE_NAME = "content_filter";// 表名称
	public static final String FIELD_ID = "filterID";
	public static final String FIELD_NAME = "name";

	private ContentFilterDataBase(Context context) {
		this.context = context;
	}

	/**
	 * The instance is created on first use and always wraps the application instance, so no
	 * Activity context is held.
	 */
	public static ContentFilterDataBase getInstance() {
		if (instance == null) {
			instance = new ContentFilterDataBase(GaaoApplication.getInstance());
		}

		return instance;
	}

	/**
	 * 获取数据库连接
	 */
	private SQLiteDatabase getConnection() {
		SQLiteDatabase db = null;
		try {
			// Any failure while opening the helper is swallowed and null is returned, which is why
			// the finally blocks check db for null.
			db = new DBHelper(context).getReadableDatabase();
		} catch (Exception e) {
		}
		return db;
	}

	/**
	 * save content filter to db
	 * 
	 * @param content_filter_list
	 * @return success to save return true else return false
	 */
	public boolean saveContentFilter(List<ContentFilterBean> content_filter_list) {
		if (content_filter_list == null || content_filter_list.size() <= 0
				|| context == null) {
			return false;
		}
		boolean hasWrite = GaaoSharedPref.getContentFilterWriteState();
		if (hasWrite) {
			return false;
		}
		// The table is emptied first, so a save replaces the stored list instead of adding to it.
		// If an insert throws, the catch empties the table again so no partial list is left.
		clearTabCountries(TABLE_NAME);
		SQLiteDatabase db = getConnection();
		try {
			for (ContentFilterBean content_filter : content_filter_list) {
				String sql = "insert into " + TABLE_NAME + "(" + FIELD_ID
						+ "," + FIELD_NAME + ") values (?,?)";
				Object args[] = { content_filter.getId(),
						content_filter.getName() };
				db.execSQL(sql, args);
			}
			Logger.e("过滤文件成功写入数据库");
			// The flag is set only after every row has been inserted, so a save that fails can be
			// tried again.
			GaaoSharedPref.setContentFilterWriteState(true);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			clearTabCountries(TABLE_NAME);
			Logger.e("过滤文件保存出错" + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return false;
	}

	/**
	 * 查询所有的过滤信息
	 * 
	 * @return 包含所有的过滤信息
	 */
	public synchronized List<String> getAllContentFilter() {
		List<String> content_filter_list = new ArrayList<String>();
		SQLiteDatabase db = getConnection();
		Cursor cursor = null;
		try {
			// On any error the method returns the names read so far, or an empty list, and never
			// null.
			String sql = "select " + FIELD_NAME + " from " + TABLE_NAME
					+ " order by " + FIELD_NAME + " asc";
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, null);
			while (cursor.moveToNext()) {
				content_filter_list.add(cursor.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("查询过滤信息失败");
		} finally {
			if (db != null) {
				db.close();
			}

			if (cursor != null) {
				cursor.close();
			}
		}
		return content_filter_list;
	}

	/**
	 * 删除表所有数据，重新开始自增长
	 * 
	 * @param tabName
	 */
	private synchronized void clearTabCountries(String tabName) {
		SQLiteDatabase db = getConnection();
		try {
			// 删除所有数据
			String sql = "delete from " + tabName;
			NBSSQLiteInstrumentation.execSQL(db, sql);
			// 重新开始自增长
			String sql2 = "update sqlite_sequence set seq = 0 where name = '"
					+ tabName + "'";
			// If the table has no sqlite_sequence row yet, this update changes nothing and raises
			// no error.
			NBSSQLiteInstrumentation.execSQL(db, sql2);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

}
