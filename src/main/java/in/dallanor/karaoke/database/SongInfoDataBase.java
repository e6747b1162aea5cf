/*
 * Stores song records in one SQLite table, song_info, with song_id as the value every lookup,
 * update and delete filters on. One shared instance, built on the application context, opens a
 * fresh database through DBHelper for each call. Each data method then runs its query or statement
 * and closes the connection in a finally block. These methods are synchronized, so calls on the
 * shared instance run one at a time. Queries go through the instrumentation wrapper's rawQuery,
 * inserts and updates call execSQL on the database directly, and deletes and the table rebuild use
 * the wrapper's execSQL. Errors are caught and printed or ignored, so callers get a default result
 * such as null, -1, a list or false instead of an exception.
 */
package in.dallanor.karaoke.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.SongInfo;

import java.util.ArrayList;
import java.util.List;

public class SongInfoDataBase {
	private  Context context;
	/**
	 * The single shared instance, created lazily by getInstance.
	 */
	private static SongInfoDataBase SongInfoDataBase=null;
	private  SongInfoDataBase(Context context){
		this.context=context;
	}
	/**
	 * The context argument is not used: the instance always wraps the application context from
	 * GaaoApplication, so it does not hold on to an activity passed in.
	 */
	public static SongInfoDataBase getInstance(Context context){
		if(SongInfoDataBase==null){
			SongInfoDataBase=new SongInfoDataBase(GaaoApplication.getInstance());
		}
		return SongInfoDataBase;
	}
	
	/**
	 * Each call builds a new DBHelper and opens the database; any failure is swallowed and null is
	 * returned.
	 */
	public SQLiteDatabase getConnection(){
		SQLiteDatabase db=null;
		try{
			db=new DBHelper(context).getReadableDatabase();
		}catch(Exception e){}
		return db;
	}
	/**
	 * Inserts a song only when no row with its song_id exists; an existing row is left as it is,
	 * so changed fields are not written by this method.
	 */
	public synchronized void saveInfos(SongInfo info){
		SQLiteDatabase db=this.getConnection();
		Cursor cursor=null;
		try {
			//1,查询数据库是否存在
			String sql="select * from song_info where song_id=?";
			String[] selectionArgs={""};
			selectionArgs[0]=info.getSong_id()+"";
			
			// a null connection falls through to the plain call and fails into the catch
			if(!(db instanceof SQLiteDatabase)){
				cursor = db.rawQuery(sql,selectionArgs);
			}else{
				cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, selectionArgs);
			}
			// Returning inside try still runs the finally block, which closes the connection and
			// the cursor.
			if(cursor.moveToFirst()) return ;
			sql="insert into song_info(song_id, singer_id, song_pic_url, song_pic_cover, song_name, song_name_tw, song_singer, song_singer_tw, download_pos, url, url_1, url_2, url_3, url_4, delayorigin, delayinst, lang)"
					+" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// The order of these seventeen values must match the column list of the insert above.
			Object[] bindArgs = {info.getSong_id(),info.getSinger_id(), info.getSong_pic_url(), info.getSong_pic_cover(), 
					info.getSong_name(), info.getSong_name_tw(), info.getSong_singer(), info.getSong_singer_tw(), info.getDownload_pos(),
					info.getUrl(), info.getUrl_1(), info.getUrl_2(), info.getUrl_3(), info.getUrl_4(), info.getDelayorigin(), info.getDelayinst(),info.getLang()};
			 db.execSQL(sql,bindArgs);
			 
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
			if(cursor !=null){
				cursor.close();
			}
		}
	}
	

	/**
	 * Returns null when no row has this song_id or when the query fails.
	 */
	public synchronized  SongInfo getInfos(Integer song_id){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		SongInfo info = null;
		try {
			db=this.getConnection();
			//1,select data
			String sql="select song_id, singer_id, song_pic_url, song_pic_cover, song_name, song_name_tw, song_singer, song_singer_tw, download_pos, url, url_1, url_2, url_3, url_4, delayorigin, delayinst, lang from song_info where song_id=?";
			String[] selectionArgs={""};
			selectionArgs[0]=song_id+"";
			
			if(!(db instanceof SQLiteDatabase)){
				cursor = db.rawQuery(sql,selectionArgs);
			}else{
				cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, selectionArgs);
			}
			// Only the first matching row is read; the column indices follow the order of the
			// select list, so the two must change together.
			if(cursor.moveToFirst()){		
				info = new SongInfo();
				info.setSong_id(cursor.getInt(0));		/* song_id */
				info.setSinger_id(cursor.getInt(1));	/* singer_id */
				info.setSong_pic_url(cursor.getString(2));			/* song_pic_url */
				info.setSong_pic_cover(cursor.getString(3));			/* song_pic_cover */
				info.setSong_name(cursor.getString(4));			/* song_name */
				info.setSong_name_tw(cursor.getString(5));			/* song_name_tw */
				info.setSong_singer(cursor.getString(6));				/* song_singer */
				info.setSong_singer_tw(cursor.getString(7));		/* song_singer_tw */
				info.setDownload_pos(cursor.getInt(8));			/* download_pos */
				info.setUrl(cursor.getString(9));			/* url */
				info.setUrl_1(cursor.getString(10));				/* url_1 */
				info.setUrl_2(cursor.getString(11));				/* url_2 */
				info.setUrl_3(cursor.getString(12));			/* url_3 */
				info.setUrl_4(cursor.getString(13));			/* url_4 */
				info.setDelayorigin(cursor.getInt(14));			/* delayorigin */
				info.setDelayinst(cursor.getInt(15));			/* delayinst */
				info.setLang(cursor.getString(16));				/* lang */
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
			if(cursor!=null){
				cursor.close();
			}
		}
		return info;
	}
	/**
	 * Collects every row whose download_pos is 0 and marks each with or_download set to true;
	 * returns an empty list when none match, and keeps any rows read before a failure.
	 */
	public synchronized  List<SongInfo> getDownedInfos(){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		SongInfo info = null;
		List<SongInfo> lSongInfo = new ArrayList<SongInfo>();
		try {
			db=this.getConnection();
			//1,select data
			String sql="select song_id, singer_id, song_pic_url, song_pic_cover, song_name, song_name_tw, song_singer, song_singer_tw, download_pos, url, url_1, url_2, url_3, url_4, delayorigin, delayinst, lang from song_info where download_pos=?";
			String[] selectionArgs={""};
			selectionArgs[0]="0";
			
			if(!(db instanceof SQLiteDatabase)){
				cursor = db.rawQuery(sql,selectionArgs);
			}else{
				cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, selectionArgs);
			}
			if(cursor.moveToFirst()) {
				do {
					info = new SongInfo();
					info.setSong_id(cursor.getInt(0));		/* song_id */
					info.setSinger_id(cursor.getInt(1));	/* singer_id */
					info.setSong_pic_url(cursor.getString(2));			/* song_pic_url */
					info.setSong_pic_cover(cursor.getString(3));			/* song_pic_cover */
					info.setSong_name(cursor.getString(4));			/* song_name */
					info.setSong_name_tw(cursor.getString(5));			/* song_name_tw */
					info.setSong_singer(cursor.getString(6));				/* song_singer */
					info.setSong_singer_tw(cursor.getString(7));		/* song_singer_tw */
					info.setDownload_pos(cursor.getInt(8));			/* download_pos */
					info.setUrl(cursor.getString(9));			/* url */
					info.setUrl_1(cursor.getString(10));				/* url_1 */
					info.setUrl_2(cursor.getString(11));				/* url_2 */
					info.setUrl_3(cursor.getString(12));			/* url_3 */
					info.setUrl_4(cursor.getString(13));			/* url_4 */
					info.setDelayorigin(cursor.getInt(14));			/* delayorigin */
					info.setDelayinst(cursor.getInt(15));			/* delayinst */
					info.setLang(cursor.getString(16));				/* lang */
					info.setOr_download(true);
					lSongInfo.add(info);
				}while(cursor.moveToNext());

				
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
			if(cursor!=null){
				cursor.close();
			}
		}
		return lSongInfo;
	}

		/**
		 * Changes only download_pos and the four columns url_1 to url_4; a song_id with no row
		 * leaves the table unchanged.
		 */
		public synchronized  void updataInfos(int song_id , int download_pos, String url_1, String url_2, String url_3, String url_4){
		SQLiteDatabase db=this.getConnection();
		try {
			String sql="update song_info set download_pos=?, url_1=?, url_2=?, url_3=?, url_4=? where song_id=?";
			// song_id comes last because it binds to the placeholder in the where clause.
			Object[] bindArgs = {download_pos, url_1, url_2, url_3, url_4, song_id};
			db.execSQL(sql, bindArgs);
		}catch (Exception e) {
		e.printStackTrace();
		}finally{
		if(db!=null){
			db.close();
		}
		}
	}
	/**
	 * Returns the stored download_pos for the song, or -1 when the song has no row or the query
	 * fails.
	 */
	public synchronized Integer getSongStateInfo(Integer song_id){
		System.out.println(song_id);
		SQLiteDatabase db = this.getConnection();
		System.out.println(db);
		Cursor cursor=null;
		int now_position = -1;
		try {
			String sql = "select download_pos from song_info where song_id=?";
			String[] selectionArgs = {""};
			selectionArgs[0] = song_id + "";
			if(!(db instanceof SQLiteDatabase)){
				cursor = db.rawQuery(sql, selectionArgs);
			}else{
				cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, selectionArgs);
			}
			if(cursor.moveToFirst()){
				now_position = cursor.getInt(0);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
			if(cursor!=null){
				cursor.close();
			}
		}
		return now_position;
		
	}
	/**
	 * Removes every row with this song_id; failures are ignored without being logged.
	 */
	public synchronized  void deleteSongInfoByID(long id){
		SQLiteDatabase db=this.getConnection();
		try {
			String sql="delete from song_info where song_id="+id;
			if(!(db instanceof SQLiteDatabase)){
				db.execSQL(sql);
			}else{
				NBSSQLiteInstrumentation.execSQL(db, sql);
			}
		}catch (Exception e) {
		 
		}finally{
			if(db!=null){
				db.close();
			}
		}
	}
	/**
	 * Drops song_info and creates it again, empty, with the same columns, so all stored songs are
	 * lost; if the drop throws, the create is skipped.
	 */
	public synchronized  void deleteTable(){
		SQLiteDatabase db=this.getConnection();
		try {
			String sql="DROP TABLE IF EXISTS song_info";
			if(!(db instanceof SQLiteDatabase)){
				db.execSQL(sql);
			}else{
				NBSSQLiteInstrumentation.execSQL(db, sql);
			}
			sql= "create table if not exists song_info(_id integer PRIMARY KEY AUTOINCREMENT, song_id integer, singer_id integer, song_pic_url char, song_pic_cover char, "
					+ "song_name char, song_name_tw char, song_singer char, song_singer_tw char,download_pos integer, url char, url_1 char, url_2 char, url_3 char, url_4 char, "
					+ "delayorigin integer, delayinst integer, lang char)";
			if(!(db instanceof SQLiteDatabase)){
				db.execSQL(sql);
			}else{
				NBSSQLiteInstrumentation.execSQL(db, sql);
			}
		}catch (Exception e) {
		 
		}finally{
			if(db!=null){
				db.close();
			}
		}
	}

	/**
	 * Rewrites url_1 and url_2 of the rows whose download_pos is 0 from one file suffix to
	 * another; returns false for an empty suffix or a failure, and true otherwise, including when
	 * no rows match.
	 */
	public synchronized  boolean updateMP3Suffix(String oldSuffix, String newSuffix){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		boolean bRet = false;

		if(TextUtils.isEmpty(oldSuffix) || TextUtils.isEmpty(newSuffix)){
			Log.e("SongInfoDataBase","suffix error");
			return bRet;
		}
		// Both suffixes are lowercased, and the URL match ignores case.
		oldSuffix = oldSuffix.toLowerCase();
		newSuffix = newSuffix.toLowerCase();

		db=this.getConnection();
		try {
			String sql="select  url_1, url_2, song_id from song_info where download_pos=?";
			String sql1 = "update song_info set url_1=?, url_2=? where song_id=?";
			String[] selectionArgs={""};
			selectionArgs[0]="0";

			if(!(db instanceof SQLiteDatabase)){
				cursor = db.rawQuery(sql,selectionArgs);
			}else{
				cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, selectionArgs);
			}

			if(cursor.moveToFirst()) {
				do {
					String url1 = cursor.getString(0);
					String url2 = cursor.getString(1);
					int songID = cursor.getInt(2);

					// Null URLs become empty strings and are stored that way, since every selected
					// row is written back.
					if (url1 == null)
						url1 = "";
					if (url2 == null)
						url2 = "";

					// The end of each URL is matched without regard to case. A matching URL gets
					// its file name in lower case, as FileUtil.renameAllSuffixByDirectory renames
					// the file; its folders keep their case.
					boolean end1 = url1.regionMatches(true, url1.length() - oldSuffix.length(), oldSuffix, 0, oldSuffix.length());
					// A URL shorter than the suffix gives a negative offset, so regionMatches
					// returns false; an empty URL never matches.
					boolean end2 = url2.regionMatches(true, url2.length() - oldSuffix.length(), oldSuffix, 0, oldSuffix.length());

					// Only the trailing suffix is swapped, so with ".mp3" to ".aac" the value
					// "/A/b.mp3.MP3" becomes "/A/b.mp3.aac".
					if(end1) {
						// Example with ".mp3" to ".aac": for "/Songs/Track.MP3", name1 is 7 and
						// the text from 7 up to 12 is "Track", giving "/Songs/track.aac"; with no
						// slash, lastIndexOf gives -1, name1 is 0 and the whole name is
						// lowercased.
						int name1 = url1.lastIndexOf('/') + 1;
						url1 = url1.substring(0, name1) + url1.substring(name1, url1.length() - oldSuffix.length()).toLowerCase() + newSuffix;
					}
					if(end2) {
						int name2 = url2.lastIndexOf('/') + 1;
						url2 = url2.substring(0, name2) + url2.substring(name2, url2.length() - oldSuffix.length()).toLowerCase() + newSuffix;
					}

					Object[] bindArgs = {url1, url2, songID};

					// Each row is updated on its own with no transaction, so rows written before a
					// failure stay changed while the method returns false.
					db.execSQL(sql1, bindArgs);
				}while(cursor.moveToNext());
			}
			bRet = true;
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
			if(cursor!=null){
				cursor.close();
			}
		}

		return bRet;
	}
}
