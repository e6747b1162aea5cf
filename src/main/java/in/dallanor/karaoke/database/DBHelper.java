/*
 * Defines and migrates the app's local SQLite schema. onCreate builds every table at the current
 * version in one pass, including one singer table per value of SingerInfoDataBase.singerKeyMap and
 * one country table per value of CountryDataBase.languageKeyMap. onUpgrade brings an older file
 * forward one version step at a time. SQLiteOpenHelper chooses which of the two runs when the
 * database is first opened, by comparing the version stored in the file with VERSION. The schema
 * that onCreate builds must match what the upgrade steps produce, so any column added in one place
 * has to be added in the other.
 */
package in.dallanor.karaoke.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.Iterator;

import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.utils.LogUtils;

public class DBHelper extends SQLiteOpenHelper{
	/**
	 * SQLiteOpenHelper stores this in the file header. Raising it to 6 makes an existing install
	 * at 5 run onUpgrade(db, 5, 6), so a new version needs both an onUpgrade block guarded by
	 * oldVersion < 6 and the same schema change in onCreate.
	 */
	private static final int VERSION = 5;
	/**
	 * Column names of the news table, shared with callers. Each matches a column created in
	 * onCreate, and content_PB also exists on upgraded files through the version 2 step.
	 */
	public static final String content_IN = "content_IN";
	public static final String content_PB = "content_PB";
	public static final String content_EN = "content_EN";

	/**
	 * Only registers the file name and VERSION with the default cursor factory (null). No file is
	 * opened here: onCreate or onUpgrade runs on the first getWritableDatabase or
	 * getReadableDatabase call.
	 */
	public DBHelper(Context context)

	{
		super(context, "Gaao.db", null, VERSION);
		
	
	}

	/**
	 * Runs once, when the file has no schema yet (stored version 0), and creates every table at
	 * version 5 directly. The "if not exists" on each statement makes a repeated run harmless for
	 * tables already present.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)

	{
		// Every statement is routed through the NetworkBench instrumentation when the database is a real SQLiteDatabase
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("create table if not exists song_download_info(_id integer "
					+ "PRIMARY KEY AUTOINCREMENT, thread_id integer, start_pos "
					+ "integer, end_pos integer, compelete_size integer,url char)");
		} else {
			NBSSQLiteInstrumentation.execSQL(db,
					"create table if not exists song_download_info(_id integer "
							+ "PRIMARY KEY AUTOINCREMENT, thread_id integer, start_pos "
							+ "integer, end_pos integer, compelete_size integer,url char)");
		}
		
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("create table if not exists song_info(_id integer "
					+ "PRIMARY KEY AUTOINCREMENT, song_id integer, singer_id integer, song_pic_url "
					+ "char, song_pic_cover char, song_name char, song_name_tw char, song_singer char, "
					+ "song_singer_tw char,download_pos integer, url char, url_1 char, url_2 char, "
					+ "url_3 char, url_4 char, delayorigin integer, delayinst integer, lang char)");
		} else {
			NBSSQLiteInstrumentation.execSQL(db,
					"create table if not exists song_info(_id integer "
							+ "PRIMARY KEY AUTOINCREMENT, song_id integer, singer_id integer, song_pic_url "
							+ "char, song_pic_cover char, song_name char, song_name_tw char, song_singer char, "
							+ "song_singer_tw char,download_pos integer, url char, url_1 char, url_2 char, "
							+ "url_3 char, url_4 char, delayorigin integer, delayinst integer, lang char)");
		}
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("create table if not exists singer_info(_id integer "
					+ "PRIMARY KEY AUTOINCREMENT, singer_id integer, dict char, dict_tw "
					+ "char, singercover char, singer_name char, singer_name_tw char, type "
					+ "char )");
		} else {
			NBSSQLiteInstrumentation.execSQL(db,
					"create table if not exists singer_info(_id integer "
							+ "PRIMARY KEY AUTOINCREMENT, singer_id integer, dict char, dict_tw "
							+ "char, singercover char, singer_name char, singer_name_tw char, type "
							+ "char )");
		}
		
		// Holds one content column per language plus lang. content_PB and subTarget are declared
		// here, so a new install never needs the upgrade steps that add them.
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("create table if not exists news(_id integer "
					+ "PRIMARY KEY AUTOINCREMENT, "
					+ " uid long, date long "
					+ ", fromName char, fromId long, target char, targetId long, code integer "
					+ ", headImage char, read integer, reply char, content char, coverImage char, isSecret integer"
					+ ", play_url char, play_type char, content_CH char, content_EN char"
					+ ", content_THAI char, content_TY char, content_PT char, content_JP char"
					+ ", content_CAN char, content_IN char, lang char, content_PB char,subTarget text)");
		} else {
			NBSSQLiteInstrumentation.execSQL(db,
					"create table if not exists news(_id integer "
							+ "PRIMARY KEY AUTOINCREMENT, "
							+ " uid long, date long "
							+ ", fromName char, fromId long, target char, targetId long, code integer "
							+ ", headImage char, read integer, reply char, content char, coverImage char, isSecret integer"
							+ ", play_url char, play_type char, content_CH char, content_EN char"
							+ ", content_THAI char, content_TY char, content_PT char, content_JP char"
							+ ", content_CAN char, content_IN char, lang char, content_PB char,subTarget text)");
		}
		// The tag and subName columns here are the same ones the version 4 and version 5 upgrade
		// blocks add to older files.
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("create table if not exists record_song(_id integer "
					+ "PRIMARY KEY AUTOINCREMENT, songID long not null, songName char not null, "
					+ "createTime long not null, songTime long not null, filePath char not null, "
					+ "lyric char, isMV integer,eventCode char,isHeadphone integer,status integer,tag char,subName text)");
		} else {
			NBSSQLiteInstrumentation.execSQL(db,
					"create table if not exists record_song(_id integer "
							+ "PRIMARY KEY AUTOINCREMENT, songID long not null, songName char not null, "
							+ "createTime long not null, songTime long not null, filePath char not null, "
							+ "lyric char, isMV integer,eventCode char,isHeadphone integer,status integer,tag char,subName text)");
		}
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("create table if not exists upload_fail_song(_id integer "
					+ "PRIMARY KEY AUTOINCREMENT, songID long not null, uID long not null, songName "
					+ "char not null, songTime long not null, coverPic char not null, coverID long "
					+ "not null, imageID char, imageHTTP char, filePath char not null, "
					+ "mood char, isMV integer, eventCode char, lyric char,isHeadphone integer,location char,isShareLongitudeAndLatitude integer,tag char,subName text)");
		} else {
			NBSSQLiteInstrumentation.execSQL(db,
					"create table if not exists upload_fail_song(_id integer "
							+ "PRIMARY KEY AUTOINCREMENT, songID long not null, uID long not null, songName "
							+ "char not null, songTime long not null, coverPic char not null, coverID long "
							+ "not null, imageID char, imageHTTP char, filePath char not null, "
							+ "mood char, isMV integer, eventCode char, lyric char,isHeadphone integer,location char,isShareLongitudeAndLatitude integer,tag char,subName text)");
		}
		// Creates one singer table per map value, all with the singer_info column layout. The keys
		// are only iterated; the values are concatenated straight into the SQL as table names, so
		// each must be a valid SQLite identifier.
		Iterator<String> iterator = SingerInfoDataBase.singerKeyMap.keySet().iterator();
		while(iterator.hasNext()){
			String cttime = iterator.next();
			String sql = "create table if not exists " + SingerInfoDataBase.singerKeyMap.get(cttime) + "(_id integer "
					+ "PRIMARY KEY AUTOINCREMENT, singer_id integer, dict char, dict_tw "
					+ "char, singercover char, singer_name char, singer_name_tw char, type "
					+ "char )";
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql);
			} else {
				NBSSQLiteInstrumentation.execSQL(db, sql);
			}
		}
		
		// Follows the same pattern for country tables: one per value of languageKeyMap, each with
		// name, countryID, hasCity and cityName columns.
		Iterator<String> langitt = CountryDataBase.languageKeyMap.keySet().iterator();
		while(langitt.hasNext()){
			String langtime = langitt.next();
			String sql = "create table if not exists " + CountryDataBase.languageKeyMap.get(langtime) + "(_id integer "
					+ "PRIMARY KEY AUTOINCREMENT,  name char,  countryID integer,  hasCity integer," +
							"  cityName char) ";
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql);
			} else {
				NBSSQLiteInstrumentation.execSQL(db, sql);
			}
		}
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("create table if not exists chat_say_hello(_id integer "
					+ "PRIMARY KEY AUTOINCREMENT, ownerId char not null, uid long not null, senderName "
					+ "char, headImage char, latest_content char, isFollow integer, code integer "
					+ ", noRead integer , sendDate long)");
		} else {
			NBSSQLiteInstrumentation.execSQL(db,
					"create table if not exists chat_say_hello(_id integer "
							+ "PRIMARY KEY AUTOINCREMENT, ownerId char not null, uid long not null, senderName "
							+ "char, headImage char, latest_content char, isFollow integer, code integer "
							+ ", noRead integer , sendDate long)");
		}
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("create table if not exists chat_content(_id integer "
					+ "PRIMARY KEY AUTOINCREMENT, uid long not null, ownerId long, senderName char, headImage char, contentType "
					+ "char, content char, isRead integer, isSender integer, sendState "
					+ "integer, sendDate long, code integer, isFollow integer, userSongId char, songName char, songPic char, songdesc char, loadState integer, subName text, isShowDate integer)");
		} else {
			NBSSQLiteInstrumentation.execSQL(db,
					"create table if not exists chat_content(_id integer "
							+ "PRIMARY KEY AUTOINCREMENT, uid long not null, ownerId long, senderName char, headImage char, contentType "
							+ "char, content char, isRead integer, isSender integer, sendState "
							+ "integer, sendDate long, code integer, isFollow integer, userSongId char, songName char, songPic char, songdesc char, loadState integer, subName text, isShowDate integer)");
		}
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("create table if not exists blacklist_initiative(_id integer "
					+ "PRIMARY KEY AUTOINCREMENT, uid long not null, ownerId long not null, headImg char, userName char, type char)");
		} else {
			NBSSQLiteInstrumentation.execSQL(db,
					"create table if not exists blacklist_initiative(_id integer "
							+ "PRIMARY KEY AUTOINCREMENT, uid long not null, ownerId long not null, headImg char, userName char, type char)");
		}
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("create table if not exists blacklist_passivity(_id integer "
					+ "PRIMARY KEY AUTOINCREMENT, uid long not null, ownerId long not null, type char)");
		} else {
			NBSSQLiteInstrumentation.execSQL(db,
					"create table if not exists blacklist_passivity(_id integer "
							+ "PRIMARY KEY AUTOINCREMENT, uid long not null, ownerId long not null, type char)");
		}
		// The type column is declared here; older files get it from the version 5 ALTER instead.
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("create table if not exists search_histroy(_id integer "
					+ "PRIMARY KEY AUTOINCREMENT,uid text not null,key text not null,createTime text,type long)");
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "create table if not exists search_histroy(_id integer "
					+ "PRIMARY KEY AUTOINCREMENT,uid text not null,key text not null,createTime text,type long)");
		}
		// content_filter is created here for new installs and by the version 5 block for older
		// ones.
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("create table if not exists content_filter(_id integer "
					+ "PRIMARY KEY AUTOINCREMENT,filterID long,name char)");
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "create table if not exists content_filter(_id integer "
					+ "PRIMARY KEY AUTOINCREMENT,filterID long,name char)");
		}

		LogUtils.e("数据库有没有创建");
	}

	/**
	 * SQLiteOpenHelper calls this when the stored version is below VERSION, inside one
	 * transaction, so a failing statement rolls back every step and leaves the stored version
	 * unchanged. Each block runs when the jump crosses its version. For example, going from 3 to 5
	 * runs the version 4 and 5 blocks, and going from 1 to 5 runs all four in ascending order.
	 */
	@Override
       public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	   System.out.println( "oldVersion= "+oldVersion +" newVersion="+newVersion);
          // Adds content_PB to news and creates any missing singer tables. ALTER TABLE ADD fails
          // when the column already exists, so this block must run only on files that really
          // predate version 2.
          if (newVersion >= 2 && oldVersion < 2) {
        	  if (!(db instanceof SQLiteDatabase)) {
        		  db.execSQL("alter table news add content_PB char");
        	  } else {
        		  NBSSQLiteInstrumentation.execSQL(db, "alter table news add content_PB char");
        	  }
    		Iterator<String> iterator = SingerInfoDataBase.singerKeyMap.keySet().iterator();
    		while(iterator.hasNext()){
    			String cttime = iterator.next();
    			String sql = "create table if not exists " + SingerInfoDataBase.singerKeyMap.get(cttime) + "(_id integer "
    					+ "PRIMARY KEY AUTOINCREMENT, singer_id integer, dict char, dict_tw "
    					+ "char, singercover char, singer_name char, singer_name_tw char, type "
    					+ "char )";
    			if (!(db instanceof SQLiteDatabase)) {
    				db.execSQL(sql);
    			} else {
    				NBSSQLiteInstrumentation.execSQL(db, sql);
    			}
    			// After each singer table is ensured, putSingerTimesTamp is called with 0L for
    			// that map key, once per key.
    			GaaoSharedPref.putSingerTimesTamp(0L,cttime);
    		}
          }
          // Creates search_histroy without the type column, which the version 5 block adds later.
          // For a file older than version 3, these two blocks must keep running in this order.
          if (newVersion >= 3 && oldVersion < 3) {
        	  if (!(db instanceof SQLiteDatabase)) {
        		  db.execSQL("create table if not exists search_histroy(_id integer "
        				  + "PRIMARY KEY AUTOINCREMENT,uid text not null,key text not null,createTime text)");
        	  } else {
        		  NBSSQLiteInstrumentation.execSQL(db, "create table if not exists search_histroy(_id integer "
        				  + "PRIMARY KEY AUTOINCREMENT,uid text not null,key text not null,createTime text)");
        	  }
          }
          // Adds tag to both song tables, matching the columns onCreate declares for them.
          if (newVersion >= 4 && oldVersion < 4) {
        	  if (!(db instanceof SQLiteDatabase)) {
        		  db.execSQL("alter table record_song add tag char");
        	  } else {
        		  NBSSQLiteInstrumentation.execSQL(db, "alter table record_song add tag char");
        	  }
        	  if (!(db instanceof SQLiteDatabase)) {
        		  db.execSQL("alter table upload_fail_song add tag char");
        	  } else {
        		  NBSSQLiteInstrumentation.execSQL(db, "alter table upload_fail_song add tag char");
        	  }
          }
          // Creates content_filter, then adds the columns that search_histroy, chat_content,
          // upload_fail_song, record_song and news gained. Each ALTER adds a single column,
          // because SQLite accepts only one column per ADD.
          if (newVersion >= 5 && oldVersion < 5) {
        	  if (!(db instanceof SQLiteDatabase)) {
        		  db.execSQL("create table if not exists content_filter(_id integer "
        				  + "PRIMARY KEY AUTOINCREMENT,filterID long,name char)");
        	  } else {
        		  NBSSQLiteInstrumentation.execSQL(db, "create table if not exists content_filter(_id integer "
        				  + "PRIMARY KEY AUTOINCREMENT,filterID long,name char)");
        	  }
        	  // Relies on search_histroy already existing, either from onCreate or from the
        	  // version 3 block above.
        	  if (!(db instanceof SQLiteDatabase)) {
        		  db.execSQL("alter table search_histroy add type long");
        	  } else {
        		  NBSSQLiteInstrumentation.execSQL(db, "alter table search_histroy add type long");
        	  }
        	  if (!(db instanceof SQLiteDatabase)) {
        		  db.execSQL("alter table chat_content add userSongId char");
        	  } else {
        		  NBSSQLiteInstrumentation.execSQL(db, "alter table chat_content add userSongId char");
        	  }
        	  if (!(db instanceof SQLiteDatabase)) {
        		  db.execSQL("alter table chat_content add songName char");
        	  } else {
        		  NBSSQLiteInstrumentation.execSQL(db, "alter table chat_content add songName char");
        	  }
        	  if (!(db instanceof SQLiteDatabase)) {
        		  db.execSQL("alter table chat_content add songPic char");
        	  } else {
        		  NBSSQLiteInstrumentation.execSQL(db, "alter table chat_content add songPic char");
        	  }
        	  if (!(db instanceof SQLiteDatabase)) {
        		  db.execSQL("alter table chat_content add songdesc char");
        	  } else {
        		  NBSSQLiteInstrumentation.execSQL(db, "alter table chat_content add songdesc char");
        	  }
        	  if (!(db instanceof SQLiteDatabase)) {
        		  db.execSQL("alter table chat_content add loadState integer");
        	  } else {
        		  NBSSQLiteInstrumentation.execSQL(db, "alter table chat_content add loadState integer");
        	  }
        	  if (!(db instanceof SQLiteDatabase)) {
        		  db.execSQL("alter table chat_content add subName text");
        	  } else {
        		  NBSSQLiteInstrumentation.execSQL(db, "alter table chat_content add subName text");
        	  }
        	  if (!(db instanceof SQLiteDatabase)) {
        		  db.execSQL("alter table chat_content add isShowDate integer");
        	  } else {
        		  NBSSQLiteInstrumentation.execSQL(db, "alter table chat_content add isShowDate integer");
        	  }
        	  if (!(db instanceof SQLiteDatabase)) {
        		  db.execSQL("alter table upload_fail_song add subName text");
        	  } else {
        		  NBSSQLiteInstrumentation.execSQL(db, "alter table upload_fail_song add subName text");
        	  }
        	  if (!(db instanceof SQLiteDatabase)) {
        		  db.execSQL("alter table record_song add subName text");
        	  } else {
        		  NBSSQLiteInstrumentation.execSQL(db, "alter table record_song add subName text");
        	  }
        	  if (!(db instanceof SQLiteDatabase)) {
        		  db.execSQL("alter table news add subTarget text");
        	  } else {
        		  NBSSQLiteInstrumentation.execSQL(db, "alter table news add subTarget text");
        	  }
          }
          LogUtils.e("数据库更新");
       }           
    
    
    /**
     * Reads the table's column names by querying with LIMIT 0, which returns a cursor that carries
     * the columns but no rows. getColumnIndex gives -1 for an absent column, so the result is true
     * only when columnName is present. tableName is concatenated into the SQL.
     */
    private boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName){        
        boolean result = false;        
        Cursor cursor = null;        
             
        try{                    
            String sql = "SELECT * FROM " + tableName + " LIMIT 0";
            if (!(db instanceof SQLiteDatabase)) {
            	cursor = db.rawQuery(sql, null);
            } else {
            	cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, null);
            }
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {                
                result = true;           
            }                   
        }catch (Exception e){            
        	// Any exception, such as one for a missing table, is logged here and leaves result
        	// false.
        	Log.e("DBHelper", "checkColumnExists1..." + e.getMessage());      
        }finally{            
        	// Runs on both the success and the failure path, so the cursor is closed whether or
        	// not the query threw.
        	if (cursor != null && !cursor.isClosed()) {                
        		cursor.close();            
        	}        
        }        
        
        return result;
    }
}
