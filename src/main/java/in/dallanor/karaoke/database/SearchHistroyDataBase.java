/*
 * Keeps search history per type in the search_histroy table, optionally scoped to a user id. Each
 * call opens a database through getDb, returns early when that fails, and closes it in finally, so
 * the shared instance holds only a context. Writes are upserts keyed on key plus type. Reads and
 * bulk deletes cover every user's rows of a type when the user id is empty. Errors are printed and
 * swallowed.
 */
package in.dallanor.karaoke.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import in.dallanor.karaoke.commbean.SearchHistroyBean;

import java.util.ArrayList;
import java.util.List;

public class SearchHistroyDataBase {

	private static SearchHistroyDataBase instance;

	private Context context;

	/**
	 * Keeps whichever context the first caller passes; later arguments are ignored.
	 */
	public static SearchHistroyDataBase getInstance(Context context) {
		if (instance == null) {
			instance = new SearchHistroyDataBase(context);
		}
		return instance;
	}

	private SearchHistroyDataBase(Context context) {
		this.context = context;
	}

	/**
	 * Turns on write-ahead logging at every open and returns null on failure, which each caller
	 * checks before use.
	 */
	private SQLiteDatabase getDb() {
		SQLiteDatabase db = null;
		try {
			DBHelper helper = new DBHelper(context);
			db = helper.getReadableDatabase();
			db.enableWriteAheadLogging();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}

	public void addHistroy(SearchHistroyBean bean,int type) {
		SQLiteDatabase db = getDb();
		if (db == null) {
			return;
		}
		Cursor cursor = null;
		try {
			// Looks for an existing entry with the same key and type, whatever its uid.
			cursor = NBSSQLiteInstrumentation.query(db,"search_histroy", null,
					"key=? and type=?", new String[] { bean.getKey(),String.valueOf(type) }, null, null, null);
			ContentValues values = new ContentValues();
			// A new search inserts a full row. A repeated search only refreshes createTime and
			// leaves uid and _id unchanged, so the entry moves to the top of the
			// createTime-ordered list.
			if (cursor == null || cursor.getCount() <= 0) {
				values.put("uid", bean.getmUserId());
				values.put("key", bean.getKey());
				values.put("type", type);
				values.put("createTime", bean.getCreateTime());
				NBSSQLiteInstrumentation.insert(db,"search_histroy", null, values);
			} else {
				values.put("createTime", bean.getCreateTime());
				NBSSQLiteInstrumentation.update(db,"search_histroy", values, "key=? and type=?",
						new String[] { bean.getKey() ,String.valueOf(type)});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}


	public List<SearchHistroyBean> getAllHistroy(String userId,int type) {
		List<SearchHistroyBean> beans = new ArrayList<SearchHistroyBean>();
		SQLiteDatabase db = getDb();
		if (db == null) {
			return beans;
		}
		Cursor cursor = null;
		try {
			// An empty or null userId drops the uid filter. For example, userId "" with type 2
			// returns every user's type-2 history, newest createTime first.
			String selection = TextUtils.isEmpty(userId) ? "type=?" : "uid=? and type=?";
			String[] selectionArgs = TextUtils.isEmpty(userId) ? new String[] { String.valueOf(type) } : new String[] { userId ,String.valueOf(type)};
			cursor = NBSSQLiteInstrumentation.query(db,"search_histroy", null,
					selection, selectionArgs, null, null, "createTime DESC");
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					SearchHistroyBean bean = new SearchHistroyBean();
					// Columns are looked up by name because the query's null projection selects
					// all of them.
					bean.setKey(cursor.getString(cursor.getColumnIndex("key")));
					bean.setCreateTime(cursor.getLong(cursor
							.getColumnIndex("createTime")));
					bean.setmUserId(cursor.getString(cursor
							.getColumnIndex("uid")));
					bean.setId(cursor.getLong(cursor.getColumnIndex("_id")));
					bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
					beans.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return beans;
	}

	/**
	 * Removes the entry only when both its _id and its type match.
	 */
	public void deleteBean(long id,int type) {
		SQLiteDatabase db = getDb();
		if (db == null) {
			return;
		}
		try {
			NBSSQLiteInstrumentation.delete(db,"search_histroy", "_id=? and type=?",
					new String[] { String.valueOf(id) ,String.valueOf(type)});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void deleteAll(String userId,int type) {
		SQLiteDatabase db = getDb();
		if (db == null) {
			return;
		}
		try {
			// Follows the same uid rule as getAllHistroy: an empty userId clears that type for
			// every user.
			String selection = TextUtils.isEmpty(userId) ? "type=?" : "uid=? and type=?";
			String[] selectionArgs = TextUtils.isEmpty(userId) ? new String[] { String.valueOf(type) } : new String[] { userId ,String.valueOf(type)};
			NBSSQLiteInstrumentation.delete(db,"search_histroy", selection, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

}
