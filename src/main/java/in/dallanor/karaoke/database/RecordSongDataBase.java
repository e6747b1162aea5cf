/*
 * Stores recorded karaoke songs in the record_song SQLite table and reads them back as RecordSong
 * objects. One shared instance is built on the application context. Every public method opens its
 * own database through getConnection, runs one statement or query, and closes it in a finally
 * block, so no connection is held between calls. Failures are printed and swallowed, and callers
 * get a default instead: 0, null or an empty list. Most methods are synchronized on the shared
 * instance, but updateSubName is not.
 */
package in.dallanor.karaoke.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.RecordSong;

import java.util.ArrayList;
import java.util.List;

public class RecordSongDataBase {

    private Context	context;
    private static RecordSongDataBase DownloadDataBase = null;

    private RecordSongDataBase(Context context) {
        super();
        this.context = context;
    }

	/**
	 * The context argument is ignored: the instance is always built on
	 * GaaoApplication.getInstance(), so it never keeps the caller's context.
	 */
	public static RecordSongDataBase getInstance(Context context) {
		if (DownloadDataBase == null) {
			DownloadDataBase = new RecordSongDataBase(
					GaaoApplication.getInstance());
		}
		return DownloadDataBase;
	}

	/**
	 * Builds a fresh DBHelper on each call and returns null if opening fails; callers then throw
	 * inside their own try and return their default.
	 */
	public SQLiteDatabase getConnection() {
		SQLiteDatabase connection = null;
		try {
			DBHelper helper = new DBHelper(context);
			connection = helper.getReadableDatabase();
		} catch (Exception e) {
		}
		return connection;
	}

	/**
	 * Returns the new row's _id from last_insert_rowid(), or 0 if anything fails.
	 */
	public synchronized int saveRecordSong(RecordSong recordSong) {
		SQLiteDatabase db = getConnection();
		int strid = 0;
		try {
			String sql = "insert into record_song(songID, songName,songTime,createTime, filePath ,lyric,isMV,eventCode,isHeadphone,status,tag) values (?,?,?,?,?,?,?,?,?,?,?)";
			// Values bind by position, so the songTime column receives getCreateTime() and the
			// createTime column receives getSongTime(); the read methods map those columns back
			// the same way. isMV is stored as 1 or 0.
			Object[] array = new Object[] { recordSong.getSongID(),
					recordSong.getSongName(), recordSong.getCreateTime(), recordSong.getSongTime(),
					recordSong.getFilePath() ,recordSong.getLyric(),recordSong.isMV() ?1:0,recordSong.getEventCode(),
					recordSong.getIsHeadphone(),recordSong.getStatus(),recordSong.getTags()};
			db.execSQL(sql, array);
			// last_insert_rowid() is tracked per connection, so it must run on this same db before
			// it is closed. The query returns one identical value per table row, and only the
			// first is read.
			Cursor c = NBSSQLiteInstrumentation.rawQuery(db,"select last_insert_rowid() from record_song", null);
			if (c.moveToFirst()) {
				strid = c.getInt(0);
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return strid;
	}

	/**
	 * Matches on songID, not _id, so every recording of the same song gets the subName.
	 */
	public void updateSubName(long songID ,String subName) {
		SQLiteDatabase db = getConnection();
		try {
			String sql = "update record_song set subName=? where songID=?";
			Object[] array = new Object[] { subName ,songID};
			db.execSQL(sql, array);


		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Rows come newest first because of the descending _id order. This is the only read that fills
	 * tags and subName.
	 */
	public synchronized List<RecordSong> getRecordSong() {
		List<RecordSong> recordSong = new ArrayList<RecordSong>();
		SQLiteDatabase db = getConnection();
		Cursor c = null;
		try {
			String sql = "select _id,songID, songName,songTime,createTime, filePath ,lyric,isMV,eventCode,isHeadphone,status,tag,subName from record_song order by _id desc";
			c = NBSSQLiteInstrumentation.rawQuery(db,sql, new String[] {});
			while (c.moveToNext()) {
				RecordSong mRecordSong = new RecordSong();
				mRecordSong.setId(c.getLong(0));
				mRecordSong.setSongID(c.getLong(1));
				mRecordSong.setSongName(c.getString(2));
				mRecordSong.setCreateTime(c.getLong(3));
				mRecordSong.setSongTime(c.getLong(4));
				mRecordSong.setFilePath(c.getString(5));
				mRecordSong.setLyric(c.getString(6));
				mRecordSong.setMV(c.getInt(7)==1);
				mRecordSong.setEventCode(c.getString(8));
				mRecordSong.setIsHeadphone(c.getInt(9));
				mRecordSong.setStatus(c.getInt(10));
				mRecordSong.setTags(c.getString(11));
				mRecordSong.setSongSubName(c.getString(12));
				recordSong.add(mRecordSong);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if (c != null) {
				c.close();
			}
		}
		return recordSong;
	}

	/**
	 * Returns null when no row has that _id or the query fails. tag and subName are not selected,
	 * so they are left unset.
	 */
	public synchronized RecordSong getRecordSongByID(long id) {
		RecordSong songBean = null;
		SQLiteDatabase db = getConnection();
		Cursor c = null;
		try {
			String sql = "select _id,songID, songName,songTime,createTime, filePath ,lyric,isMV,eventCode,isHeadphone,status from record_song where _id=?";
			c = NBSSQLiteInstrumentation.rawQuery(db,sql, new String[] { String.valueOf(id)});
			if (c.moveToFirst()) {
				songBean = new RecordSong();
				songBean.setId(c.getLong(0));
				songBean.setSongID(c.getLong(1));
				songBean.setSongName(c.getString(2));
				songBean.setCreateTime(c.getLong(3));
				songBean.setSongTime(c.getLong(4));
				songBean.setFilePath(c.getString(5));
				songBean.setLyric(c.getString(6));
				songBean.setMV(c.getInt(7)==1);
				songBean.setEventCode(c.getString(8));
				songBean.setIsHeadphone(c.getInt(9));
				songBean.setStatus(c.getInt(10));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if (c != null) {
				c.close();
			}
		}
		return songBean;
	}

	/**
	 * Returns the number of rows removed: 0 when the id is absent or the delete fails.
	 */
	public synchronized int delete(long id) {
		int num = 0;
		SQLiteDatabase db = getConnection();
		try {
			String[] args = { String.valueOf(id) };
			num = NBSSQLiteInstrumentation.delete(db,"record_song", "_id=?", args);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return num;
	}

	/**
	 * Updates every row whose filePath matches and returns how many rows changed.
	 */
	public synchronized int uploadedStatusUpdate(String filePath) {
		int num = 0;
		SQLiteDatabase db = getConnection();
		try {
			ContentValues values = new ContentValues();
			values.put("status", 2);
			String[] args = { filePath };
			num = NBSSQLiteInstrumentation.update(db,"record_song", values, "filePath=?", args);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			// other failures are swallowed; the current count is returned
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return num;
	}
}
