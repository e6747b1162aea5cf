/*
 * Stores songs whose upload failed in the upload_fail_song SQLite table and reads them back as
 * UploadFailSong objects. One lazily created instance gets a fresh connection from DBHelper on
 * each call. Each public method opens that connection, runs one insert, query or delete, and
 * closes it in a finally block. The methods are synchronized, so calls through the shared instance
 * run one at a time. Errors inside them are printed and swallowed, so callers get 0, an empty list
 * or no effect instead of an exception.
 */
package in.dallanor.karaoke.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.UploadFailSong;

import java.util.ArrayList;
import java.util.List;

public class UploadFailSongDataBase {
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static UploadFailSongDataBase DownloadDataBase = null;
    private Context context;

    private UploadFailSongDataBase(Context context) {
        this.context = context;

    }

    /**
     * The context argument is not used: the instance is always built from
     * GaaoApplication.getInstance(), so no caller's context is kept.
     */
    public static UploadFailSongDataBase getInstance(Context context) {
        if (DownloadDataBase == null) {
            DownloadDataBase = new UploadFailSongDataBase(GaaoApplication.getInstance());
        }
        return DownloadDataBase;
    }

    /**
     * Creates a new DBHelper on every call and returns its readable database, or null if opening
     * throws; the caller owns the handle and must close it.
     */
    public SQLiteDatabase getConnection() {
        SQLiteDatabase db = null;
        try {
            DBHelper dbhelper = new DBHelper(context);
            db = dbhelper.getReadableDatabase();
        } catch (Exception e) {
        }
        return db;
    }

    /**
     * Inserts all 18 columns of the song and returns the row id that SQLite assigned; returns 0 if
     * anything fails, including a null connection, whose NullPointerException the catch below
     * absorbs.
     */
    public synchronized long saveUploadFailSong(UploadFailSong upsong) {
        SQLiteDatabase db = getConnection();
        long result = 0;
        try {
            String sql = "insert into upload_fail_song(uID,songID, songName,coverPic,coverID,songTime, filePath ,imageID,imageHTTP,lyric,mood,isMV,eventCode,isHeadphone,location,isShareLongitudeAndLatitude,subName,tag)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // The order must match the column list one for one: the twelfth argument, getMV(),
            // fills isMV, and the last, getTags(), fills tag.
            Object bindArgs[] = new Object[]{upsong.getuID(), upsong.getSongID(), upsong.getSongName(),upsong.getCoverPic(),upsong.getCoverID(), upsong.getSongTime(), upsong.getFilePath(), upsong.getImageID(), upsong.getImageHTTP(), upsong.getLyric(), upsong.getMood(),upsong.getMV(),upsong.getEventCode(),upsong.getIsHeadphone(),upsong.getLocation(),upsong.getIsShareLongitudeAndLatitude(),upsong.getSongSubName(),upsong.getTags()};
            db.execSQL(sql, bindArgs);
            Cursor c = null;
            // instanceof is false only for null, so every open connection takes the
            // NBSSQLiteInstrumentation branch, which runs the same query through that library's
            // wrapper.
            if(!(db instanceof SQLiteDatabase)){
                c=db.rawQuery("select last_insert_rowid() from upload_fail_song", null);
            }else{
                c=NBSSQLiteInstrumentation.rawQuery(db, "select last_insert_rowid() from upload_fail_song", null);
            }
            try {
                // last_insert_rowid() is scoped to the connection, so this read must happen on
                // this db before the finally below closes it.
                if (c.moveToFirst()) {
                    result=c.getInt(0);
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (db!=null)db.close();
        }
        return result;

    }

    //获取upload表中存在的数据
    public synchronized List<UploadFailSong> getUploadFailSongByUID(long uID) {
        // Returns every row for one user, newest first because _id is sorted descending; an empty
        // list means either no rows or a failure.
        List<UploadFailSong> list = new ArrayList<UploadFailSong>();
        SQLiteDatabase db = getConnection();
        Cursor c = null;
        try {
            // uID is a long, so concatenating it inserts only digits; selectionArgs stays empty
            // because the query has no placeholders.
            String sql = "select _id,uID,songID, songName,coverPic,coverID,songTime, filePath ,imageID,imageHTTP,lyric,mood,isMV,eventCode,isHeadphone,location,isShareLongitudeAndLatitude,subName,tag from upload_fail_song  where uID =" + uID + "  order by _id desc";
            String[] selectionArgs = new String[0];
            if(!(db instanceof SQLiteDatabase)){
                c=db.rawQuery(sql, selectionArgs);
            }else{
                c=NBSSQLiteInstrumentation.rawQuery(db, sql, selectionArgs);
            }
            // Cursor indexes follow the select list, from 0 for _id to 18 for tag.
            while (c.moveToNext()) {
                UploadFailSong upsong = new UploadFailSong();
                upsong.setId(c.getLong(0));
                upsong.setuID(c.getLong(1));
                upsong.setSongID(c.getLong(2));
                upsong.setSongName(c.getString(3));
                upsong.setCoverPic(c.getString(4));
                upsong.setCoverID(c.getInt(5));
                upsong.setSongTime(c.getLong(6));
                upsong.setFilePath(c.getString(7));
                upsong.setImageID(c.getString(8));
                upsong.setImageHTTP(c.getString(9));
                upsong.setLyric(c.getString(10));
                upsong.setMood(c.getString(11));
                // isMV is stored as an integer, and only 1 reads back as true; 0 or any other
                // value gives false.
                upsong.setMV(c.getInt(12)==1);
                upsong.setEventCode(c.getString(13));
                upsong.setIsHeadphone(c.getInt(14));
                upsong.setLocation(c.getString(15));
                upsong.setIsShareLongitudeAndLatitude(c.getInt(16));
                upsong.setSongSubName(c.getString(17));
                upsong.setTags(c.getString(18));

                list.add(upsong);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db!=null)db.close();
            if (c!=null)c.close();
        }
        return list;
    }

    //删除上传失败的歌曲
    public synchronized void delete(long id) {
        // Removes the row whose _id matches, such as an id set by the readers in this class; an
        // unknown id deletes nothing.
        SQLiteDatabase db = getConnection();
        try {
            String whereClause = "_id=?";
            String[] whereArgs = {String.valueOf(id)};
            if(!(db instanceof SQLiteDatabase)){
                db.delete("upload_fail_song", whereClause, whereArgs);
            }else{
                NBSSQLiteInstrumentation.delete(db, "upload_fail_song", whereClause, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db!=null)db.close();
        }
    }

    //获取所有的歌曲
    public synchronized List<UploadFailSong> getUploadFailSong() {
        // Uses the same column mapping as getUploadFailSongByUID, but covers all users and has no
        // ORDER BY, so rows come back in whatever order SQLite returns.
        List<UploadFailSong> list = new ArrayList<UploadFailSong>();
        SQLiteDatabase db = getConnection();
        Cursor c = null;
        try {
            String sql = "select _id,uID,songID, songName,coverPic,coverID,songTime, filePath ,imageID,imageHTTP,lyric,mood,isMV,eventCode,isHeadphone,location,isShareLongitudeAndLatitude,subName,tag from upload_fail_song ";

            if(!(db instanceof SQLiteDatabase)){
                c=db.rawQuery(sql, null);
            }else{
                c=NBSSQLiteInstrumentation.rawQuery(db, sql, null);
            }
            while (c.moveToNext()) {
                UploadFailSong upsong = new UploadFailSong();
                upsong.setId(c.getLong(0));
                upsong.setuID(c.getLong(1));
                upsong.setSongID(c.getLong(2));
                upsong.setSongName(c.getString(3));
                upsong.setCoverPic(c.getString(4));
                upsong.setCoverID(c.getInt(5));
                upsong.setSongTime(c.getLong(6));
                upsong.setFilePath(c.getString(7));
                upsong.setImageID(c.getString(8));
                upsong.setImageHTTP(c.getString(9));
                upsong.setLyric(c.getString(10));
                upsong.setMood(c.getString(11));
                upsong.setMV(c.getInt(12)==1);
                upsong.setEventCode(c.getString(13));
                upsong.setIsHeadphone(c.getInt(14));
                upsong.setLocation(c.getString(15));
                upsong.setIsShareLongitudeAndLatitude(c.getInt(16));
                upsong.setSongSubName(c.getString(17));
                upsong.setTags(c.getString(18));
                list.add(upsong);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db!=null)db.close();
            if (c!=null)c.close();
        }
        return list;
    }
}
