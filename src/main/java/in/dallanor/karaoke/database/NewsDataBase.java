/*
 * Stores and reads the app's local SQLite data for notification news, one-to-one chat messages,
 * the per-user chat list, the greeting ("say hello") list and the two block lists. Nearly every
 * public method opens its own connection through getConnection, runs one query or a short series
 * of statements, and closes that connection in a finally block, so no connection is held between
 * calls. Chat-list rows live in a table named from the owner's id, which chatListTableIsExist
 * creates and seeds on first use; saveChatList and the chat-list readers call it first, while
 * saveSayHelloList and the delete helpers expect the table to exist already. Greeting senders are
 * kept in chat_say_hello and summed up in the per-user table by one aggregate row whose uid and
 * code are both 302. Exceptions are caught and printed, so callers get a default value (empty
 * list, 0, -1, false, null or an empty bean) and never an exception.
 */
package in.dallanor.karaoke.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.BlackListInfo;
import in.dallanor.karaoke.commbean.ChatContent;
import in.dallanor.karaoke.commbean.ChatList;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.News;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作数据库
 * 
 */
public class NewsDataBase {
	/**
	 * Context handed to each new DBHelper; getInstance always fills it with the application
	 * instance, so it outlives any activity.
	 */
	private Context context;
	/**
	 * Lazily created shared instance; every caller of getInstance after the first gets this same
	 * object.
	 */
	private static NewsDataBase instance = null;

	private NewsDataBase(Context context) {
		this.context = context;
	}

	/**
	 * The context argument is not used: the instance is built from GaaoApplication.getInstance(),
	 * so passing an activity does not tie the singleton to that activity.
	 */
	public static NewsDataBase getInstance(Context context) {
		if (instance == null)
			instance = new NewsDataBase(GaaoApplication.getInstance());
		return instance;
		
	}

	/**
	 * Builds a fresh DBHelper on every call and returns the database it opens, or null if opening
	 * throws; callers must close what they get, which each method here does in its finally block.
	 */
	public SQLiteDatabase getConnection() {
		SQLiteDatabase db = null;
		try {
			DBHelper dbHelper = new DBHelper(context);
			// On Android, getReadableDatabase returns the same writable database as
			// getWritableDatabase unless that cannot be opened, which is why the insert, update
			// and delete methods can write through it.
			db = dbHelper.getReadableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}

	/**
	 * Turns a user id into a double-quoted SQL identifier, trimming spaces and doubling embedded
	 * quotes; for example " 42 " becomes "chat_list_42" inside quotes, so ids with spaces or
	 * quotes still give one valid table name.
	 */
	private static String chatListTable(String userId) {
		return "\"chat_list_" + userId.trim().replace("\"", "\"\"") + "\"";
	}

	/**
	 * Quotes the per-language content column for a language code; "EN" gives the quoted name
	 * content_EN, matching the content_* columns written by saveNews.
	 */
	private static String contentColumn(String lang) {
		return "\"content_" + lang.replace("\"", "\"\"") + "\"";
	}

	/**
	 * 保存消息
	 * @param news
	 */
	public void saveNews(News news) {
		// Inserts one News row with all 27 columns bound as parameters; the connection is closed
		// whether or not the insert works.
		SQLiteDatabase database = getConnection();
		try {
			final String sql = "insert into news(_id,uid,date,fromName,fromId,target,targetId,code,headImage,read,reply,content,coverImage,isSecret,play_url,play_type,content_CH,content_EN," +
					"content_THAI,content_TY,content_PT,content_JP,content_CAN,content_IN,lang,content_PB,subTarget) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// The order of this array must match the column list above one for one: _id first,
			// subTarget last, 27 values for 27 placeholders.
			final Object[] bindArgs = new Object[] { news.getId(),
					news.getUid(), news.getDate(), news.getFromName(),
					news.getFromId(), news.getTarget(), news.getTargetId(),
					news.getCode(), news.getHeadImage(), news.getRead(),
					news.getReply(), news.getContent(), news.getCoverImage(),
					news.getIsSecret(), news.getPlay_url(), news.getPlay_type(),
					news.getContent_CH(), news.getContent_EN(),
					news.getContent_THAI(), news.getContent_TY(),
					news.getContent_PT(), news.getContent_JP(),
					news.getContent_CAN(), news.getContent_IN(),
					news.getLang(), news.getContent_PB(),news.getSubTarget() };
			// If getConnection returned null this call throws a NullPointerException, which the
			// catch below logs, so no row is written and nothing is reported to the caller.
			database.execSQL(sql, bindArgs);
			LogUtils.e("new 保存成功");		
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("保存的错误：" + e.toString());
		} finally {
			if (database != null)
				database.close();
		}
	}

	/**
	 * 获取消息
	 * @param pageIndex
	 * @param display
	 * @param dateTime
	 * @param type
	 * @param uid
	 * @param songLang
	 * @return
	 */
	public List<News> getComments(int pageIndex, int display, long dateTime,int []type,
			String uid,String songLang,String appLang) {
		// Row offset for the page, counting pages from 1: page 3 with display 20 skips 40 rows.
		int startId = (pageIndex - 1) * display;
		List<News> list = new ArrayList<News>();
		final SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		// Builds the code filter as an OR chain opened with a parenthesis; for type {202, 205} it
		// grows to "(code=202 or code=205 or " before the trailing "or" is cut off below.
		String codeStr = "(";
		for(int i = 0;i<type.length;i++){
			codeStr = codeStr + "code="+type[i]+" or ";
		}
		try {
			String sql = null;
			List<String> args = new ArrayList<String>();
			// Chooses one of three column layouts: both language codes given and different selects
			// two content columns, equal codes select one, and any empty code selects none and
			// drops the lang filter.
			if(!songLang.equals("") && !appLang.equals("")){
				if(!songLang.equals(appLang)){
					// Rows with an empty lang or a lang equal to songLang are kept; the two
					// selected content columns come at positions 16 and 17, before lang and
					// subTarget.
					sql = "select _id, uid, date, fromName, fromId ,target ,targetId ,code,headImage,read,reply,content,coverImage,isSecret,play_url,play_type,"+contentColumn(songLang)+","+contentColumn(appLang)+",lang,subTarget from News where uid=? and (lang='' or lang=?) and ";
				}else{
					sql = "select _id, uid, date, fromName, fromId ,target ,targetId ,code,headImage,read,reply,content,coverImage,isSecret,play_url,play_type,"+contentColumn(songLang)+",lang,subTarget from News where uid=? and (lang='' or lang=?) and ";
				}
				args.add(uid);
				args.add(songLang);
			}else{
				// Without language codes only uid is bound, and subTarget lands at position 16
				// right after play_type.
				sql = "select _id, uid, date, fromName, fromId ,target ,targetId ,code,headImage,read,reply,content,coverImage,isSecret,play_url,play_type,subTarget from News where uid=? and ";
				args.add(uid);
			}

			if (type.length > 0) {
				// Cuts at the last "or", so "(code=202 or code=205 or " becomes "(code=202 or
				// code=205 " and the ") " appended next closes the group.
				codeStr = codeStr.substring(0, codeStr.lastIndexOf("or")); 
				sql = sql + codeStr+") ";
			}
			// A dateTime of 0 means no upper bound; any other value keeps only rows dated at or
			// before it, which lets paging stay anchored to a fixed moment.
			if (dateTime != 0) {
				sql += " and date <=" + dateTime;
			}
			// SQLite's "limit offset, count" form: with startId 40 and display 20 it returns rows
			// 41 to 60 of the newest-first ordering.
			sql = sql + " order by date desc limit " + startId + " , "
					+ display;
			String[] selectionArgs = args.toArray(new String[args.size()]);
			// database is typed as SQLiteDatabase, so the check is false for any non-null
			// connection and the instrumentation wrapper runs the query; only a null connection
			// reaches the direct call, which then throws into the catch.
			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.rawQuery(sql, selectionArgs);
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, selectionArgs);
			}
			while (cursor.moveToNext()) {
				News news = new News();
				// Positions 0 to 13 are the same in all three layouts, so they are read by index.
				news.setId(cursor.getLong(0));
				news.setUid(cursor.getLong(1));
				news.setDate(cursor.getLong(2));
				news.setFromName(cursor.getString(3));
				news.setFromId(cursor.getLong(4));
				news.setTarget(cursor.getString(5));
				news.setTargetId(cursor.getLong(6));
				news.setCode(cursor.getInt(7));
				news.setHeadImage(cursor.getString(8));
				news.setRead(cursor.getInt(9));
				news.setReply(cursor.getString(10));
				news.setContent(cursor.getString(11));
				news.setCoverImage(cursor.getString(12));
				news.setIsSecret(cursor.getInt(13));
				// subTarget is looked up by name because its position changes with the layout: 16
				// without languages, 18 with one content column, 19 with two.
				news.setSubTarget(cursor.getString(cursor.getColumnIndex("subTarget")));
				// Play URL and type are copied only for rows with code 202 or 205; for other codes
				// they stay unset even though the columns are selected.
				if(!StringUtil.isEmpty(cursor.getInt(7)) && (cursor.getInt(7)==202 || cursor.getInt(7)==205)){
					news.setPlay_url(cursor.getString(14));
					news.setPlay_type(cursor.getString(15));
				}
				// Language content is copied only when both codes were given, which is also the
				// only case in which the lang and content_* columns are selected.
				if(!songLang.equals("") && !appLang.equals("")){
					news.setLang(cursor.getString(cursor.getColumnIndex("lang")));
					if(!songLang.equals(appLang)){
						// Only EN, IN and PB content is copied into the bean; for any other code
						// the column is selected but left unread, and the lookup by name works
						// only because that exact column was selected above.
						if("EN".equals(songLang)){
							news.setContent_EN(cursor.getString(cursor.getColumnIndex("content_EN")));
						}else if("IN".equals(songLang)){
							news.setContent_IN(cursor.getString(cursor.getColumnIndex("content_IN")));
						}else if("PB".equals(songLang)){
							news.setContent_PB(cursor.getString(cursor.getColumnIndex("content_PB")));
						}
						if(!appLang.equals("")){
							// The app-language column is filled after the song-language one; when
							// both codes are among EN, IN and PB, two different content fields are
							// set on the same News.
							if("EN".equals(appLang)){
								news.setContent_EN(cursor.getString(cursor.getColumnIndex("content_EN")));
							}else if("IN".equals(appLang)){
								news.setContent_IN(cursor.getString(cursor.getColumnIndex("content_IN")));
							}else if("PB".equals(appLang)){
								news.setContent_PB(cursor.getString(cursor.getColumnIndex("content_PB")));
							}
							news.setLang(cursor.getString(cursor.getColumnIndex("lang")));
						}
					}else{
						// With equal codes only one content column exists, so the single
						// song-language lookup covers both.
						if("EN".equals(songLang)){
							news.setContent_EN(cursor.getString(cursor.getColumnIndex("content_EN")));
						}else if("IN".equals(songLang)){
							news.setContent_IN(cursor.getString(cursor.getColumnIndex("content_IN")));
						}else if("PB".equals(songLang)){
							news.setContent_PB(cursor.getString(cursor.getColumnIndex("content_PB")));
						}
					}

				}
				// Each row becomes a new News, so the list keeps the newest-first order of the
				// query.
				list.add(news);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(database !=null){
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		// Empty when nothing matched or the query failed; the two cases cannot be told apart from
		// the result.
		return list;
	}

	/**
	 * 根据id标示用户信息已经读过
	 * @param id
	 */
	public void readNewsByID(long id) {
		// Sets read to 1 for the single row with this _id; an unknown id changes nothing and gives
		// no error.
		SQLiteDatabase database = getConnection();
		try {
			final String sql = "update news set read = 1 where _id = ?";
			final Object[] bindArgs = new Object[] { id };
			database.execSQL(sql, bindArgs);
			System.out.println("更新已读成功");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
		}

	}
	
	/**
	 * 将自己发送的核心全部标示为已读
	 * @param uid
	 * @param type
	 */
	public void readNewsByIDandType(long uid,int []type) {
		SQLiteDatabase database = getConnection();
		try {
			// uid is joined into the SQL as a number, since it is a long.
			String sql = "update news set read = 1 where uid = " + uid;
			// Only one or two codes are applied as a filter; an empty array or three or more codes
			// add no code condition, so every news row of the uid is marked read.
			if(type.length == 1){
				sql = sql + " and (code=" +type[0] + ")";
			}
			if(type.length == 2){
				sql = sql + " and (code=" +type[0] + " or code=" + type[1]+ ")";
			}
			// Same instrumentation branch as in getComments; a non-null connection always goes
			// through the wrapper.
			if (!(database instanceof SQLiteDatabase)) {
				database.execSQL(sql);
			} else {
				NBSSQLiteInstrumentation.execSQL(database, sql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
		}

	}
	
	/**
	 * 将自己核心参与的数据标示为已读
	 * @param uid
	 * @param newsID
	 */
	public void readNewsByNewsID(long uid,long newsID){
		SQLiteDatabase database = getConnection();
		try {
			// Marks one row read only if it both has this _id and belongs to uid; a matching _id
			// owned by another uid is left as it is.
			String sql = "update news set read = 1 where uid="+uid+" and _id="+newsID;
			if (!(database instanceof SQLiteDatabase)) {
				database.execSQL(sql);
			} else {
				NBSSQLiteInstrumentation.execSQL(database, sql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
		}
	}
	
	/**
	 * 将其他人对同一首歌核心数据全部标示为已读
	 * 
	 * @param type
	 * @param songId
	 */
	public void readNewsByIDandTypeandSongId(int []type,String songId) {
		SQLiteDatabase database = getConnection();
		try {
			// The statement is built from "where" directly, so callers need to pass one or two
			// codes; the code group then joins the targetId condition with "and".
			String sql = "update news set read = 1 where";
			if(type.length == 1){
				sql = sql + " (code=" +type[0] + ")";
			}
			if(type.length == 2){
				sql = sql + " (code=" +type[0] + " or code=" + type[1] + ")";
			}
			sql = sql+" and targetId=?";
			// songId is bound as a parameter and compared with targetId.
			database.execSQL(sql, new Object[] { songId });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
		}
	}	
	
	/**
	 * 将其他人发送的核心全部标示为已读
	 * @param fromid
	 * @param type
	 */
	public void readNewsByFromIdandType(String fromid,int []type) {
		SQLiteDatabase database = getConnection();
		try {
			// fromId is bound, while the one or two codes are joined into the SQL; with any other
			// number of codes, every news row from that sender is marked read.
			String sql = "update news set read = 1 where fromId=?";
			if(type.length == 1){
				sql = sql + " and (code=" +type[0] + ")";
			}
			if(type.length == 2){
				sql = sql + " and (code=" +type[0] + " or code=" + type[1]+ ")";
			}
			database.execSQL(sql, new Object[] { fromid });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
		}
	}
	
	/**
	 * 将某人的所有核心标示为已读
	 * @param uid
	 */
	public void readAllNews(long uid) {
		SQLiteDatabase database = getConnection();
		try {
			// Marks every news row of uid read, whatever its code.
			final String sql = "update news set read = 1 where uid = ?";
			final Object[] bindArgs = new Object[] { uid };
			database.execSQL(sql, bindArgs);
			System.out.println("更新全部已读成功");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
		}

	}
	/**
	 * String-uid form of the code-filtered update; as in readNewsByIDandType, only arrays of
	 * length one or two narrow it by code.
	 */
	public void readAllNewsByType(String uid,int []type) {
		SQLiteDatabase database = getConnection();
		try {
			String sql = "update news set read = 1 where uid =?";
			if(type.length == 1){
				sql = sql + " and (code=" +type[0] + ")";
			}
			if(type.length == 2){
				sql = sql + " and (code=" +type[0] + " or code=" + type[1]+ ")";
			}
			database.execSQL(sql, new Object[] { uid });

			System.out.println("更新全部已读成功");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
		}
	}
	
	
	/**
	 * 获得当前用户的未读消息数。
	 * @return
	 */
	public int getUnReadCount(int[]type,String uid) {
		// Counts unread news rows for uid across the given codes and returns 0 if the query fails.
		final SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		int count = 0;
		// Same OR chain as in getComments, but without the opening parenthesis, which is added
		// when the where clause is built.
		String codeStr = "";
		for(int i = 0;i<type.length;i++){
			codeStr = codeStr + "code="+type[i]+" or ";
		}
		try {
			String sql = "select count(*) from News";
			// With codes {202, 205} the query is "select count(*) from News where (code=202 or
			// code=205 ) and read = 0 and uid=?"; with an empty array there is no where clause at
			// all and every News row is counted, read or not, for any uid.
			if (type.length > 0) {
				codeStr = codeStr.substring(0, codeStr.lastIndexOf("or")); 
				sql = sql + " where ("; 
				sql = sql+codeStr+")";
				sql = sql + " and read = 0 and uid=?";
			}
			// uid is bound only when the where clause that holds its placeholder exists, so the
			// number of arguments always matches the number of placeholders.
			String[] selectionArgs = type.length > 0 ? new String[] { uid } : new String[] {};
			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.rawQuery(sql, selectionArgs);
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, selectionArgs);
			}
			// count(*) always yields exactly one row, so moving to the first row and reading
			// column 0 is enough.
			cursor.moveToFirst();
			count = cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	
	/**
	 * 从表中删除一条消息 
	 * @param id
	 * @return
	 */
	public int deleteMsgByID(long id) {
		// Deletes the News row with this _id and returns how many rows went, 0 if none, or -1 if
		// the call threw.
		SQLiteDatabase db = getConnection();
		int result = -1;
		try {
			// id is a long, so it is written into the clause as digits and no arguments are bound.
			final String where = "_id" + "=" + String.valueOf(id);
			if (!(db instanceof SQLiteDatabase)) {
				result = db.delete("News", where, null);
			} else {
				result = NBSSQLiteInstrumentation.delete(db, "News", where, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}
	
	/**
	 * 删除一条留言消息 通过留言的fromid，留言的内容
	 * @param uid
	 * @param content
	 * @return
	 */
	public int deleteLeaveMsgByUidandContent(String uid,String content) {
		// Removes every News row whose fromId and content both equal the given values, returning
		// the deleted count or -1 on failure.
		SQLiteDatabase db = getConnection();
		int result = -1;
		try {
			String where = "fromId=? and content=?";
			String [] whereValue = {uid,content};
			if (!(db instanceof SQLiteDatabase)) {
				result = db.delete("News", where, whereValue);
			} else {
				result = NBSSQLiteInstrumentation.delete(db, "News", where, whereValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}
	
	/**
	 * 获得最新的一条核心信息。
	 * @return
	 */
	public News getLatestNews(int[]type,String uid) {
		// Returns the newest news of uid for one or two codes; as elsewhere, other array lengths
		// drop the code filter.
		final SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		News news;
		try {
			String sql = "select _id, uid, date, fromName, fromId ,target ,targetId ,code,headImage,read,reply,content,coverImage,isSecret,subTarget from News where uid=?";
			if (type.length == 1) {
				sql = sql + " and (code=" +type[0] + ")";
			}
			if (type.length == 2) {
				sql = sql + " and (code=" +type[0] + " or code=" + type[1]+ ")";
			}
			// Newest first, and only the first row is read below.
			sql= sql+" order by date desc";
			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.rawQuery(sql, new String[] { uid });
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, new String[] { uid });
			}
			// The bean is created before the cursor is read, so a caller gets a News even when no
			// row matched.
			news = new News();
			if (cursor.moveToNext()) {
				news.setId(cursor.getLong(0));
				news.setUid(cursor.getLong(1));
				news.setDate(cursor.getLong(2));
				news.setFromName(cursor.getString(3));
				news.setFromId(cursor.getLong(4));
				news.setTarget(cursor.getString(5));
				news.setTargetId(cursor.getLong(6));
				news.setCode(cursor.getInt(7));
				news.setHeadImage(cursor.getString(8));
				news.setRead(cursor.getInt(9));
				news.setReply(cursor.getString(10));
				news.setContent(cursor.getString(11));
				news.setCoverImage(cursor.getString(12));
				news.setIsSecret(cursor.getInt(13));
				// Here subTarget is read at position 14 because this query has no play or language
				// columns.
				news.setSubTarget(cursor.getString(14));
			} else {
				// A News dated 0 means no matching row, while null means the query failed; callers
				// can tell the two apart.
				news.setDate(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Cleared so that a half-filled bean is never returned after an error.
			news = null;
		} finally {
			if (database != null)
				database.close();
			if (cursor != null) {
				cursor.close();
			}
		}

		return news;
	}
	
	/**
	 * create chat list tab!!!
	 * @param chatList
	 * @return
	 */
	public boolean saveChatList(ChatList chatList, String ownerId)
	{
		// Adds or refreshes the owner's chat-list entry for one sender and returns true only when
		// a new row was inserted.
		SQLiteDatabase db = getConnection();
		boolean result = false;
		try {
			// Makes sure the owner's table exists and is seeded before the count query reads it;
			// it opens and closes its own connection.
			chatListTableIsExist(ownerId);
			// A count of 0 means no row matches this sender and code under the rules of
			// checkChatListIsExist.
			int c = checkChatListIsExist(chatList, ownerId, db);
			if( c == 0 ) {
				String sql = "insert into "+chatListTable(ownerId)+" (ownerId,uid,senderName,headImage,latest_content,isFollow,code,sendDate) values (?,?,?,?,?,?,?,?)";
				final Object[] bindArgs = new Object[] {ownerId,chatList.getUid(),chatList.getSenderName(),chatList.getHeadImage(),chatList.getLatest_content(),chatList.getIsFollow(),chatList.getCode(),chatList.getSendDate()};
				db.execSQL(sql, bindArgs);
				result = true;
			}
			else {
				// An existing entry is updated in place, and result stays false.
				updateChatListItem(chatList,ownerId,db);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("保存的错误：" + e.toString());
		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}
	
	/**
	 * Rewrites the sender's regular chat row (code 301) and greeting row with the given content,
	 * then refreshes the aggregate greeting row from the newest greeting.
	 */
	public void updateChatListByDelete(ChatContent chatContent,ChatList chatList,String userId) {
		SQLiteDatabase db = getConnection();
		Cursor cursor = null;
		try {
			chatListTableIsExist(userId);
			ContentValues cv = new ContentValues();
			// The same values serve both tables: content and time come from the message, name and
			// avatar from the list entry.
			cv.put("latest_content", chatContent.getContent());
			cv.put("sendDate", chatContent.getSendDate());
			cv.put("senderName", chatList.getSenderName());
			cv.put("headImage", chatList.getHeadImage());
			String whereChatList = chatListTable(userId);
			// Only the code 301 row of this sender is updated, whatever code chatList carries.
			String [] whereValue = {String.valueOf(chatList.getUid()),String.valueOf(301)};

			if (!(db instanceof SQLiteDatabase)) {  
				db.update(whereChatList, cv, "uid=? and code=?", whereValue);
			} else {
				NBSSQLiteInstrumentation.update(db, whereChatList, cv, "uid=? and code=?", whereValue);
			}
			
			String [] whereValueChat = {String.valueOf(chatList.getUid())};
			if (!(db instanceof SQLiteDatabase)) {  
				// The greeting-table update matches on uid alone, across owners.
				db.update("chat_say_hello", cv, "uid=?", whereValueChat);
			} else {
				NBSSQLiteInstrumentation.update(db, "chat_say_hello", cv, "uid=?", whereValueChat);
			}
			
			// Reads the newest greeting of this owner after the update above, so the aggregate row
			// reflects the latest state.
			String sql = "select latest_content, sendDate from chat_say_hello where ownerId=? order by sendDate desc";
			if (!(db instanceof SQLiteDatabase)) {
				cursor = db.rawQuery(sql, new String[] { userId });
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] { userId });
			}
			if(cursor.moveToFirst()){
				// 用最新一条打招呼内容更新聊天列表中的打招呼项
				sql = "update "+chatListTable(userId)+" set latest_content = ?, sendDate = ? where uid=302";
				// Both values are bound as strings; SQLite stores them by the column's declared
				// type.
				db.execSQL(sql, new Object[] {cursor.getString(0), cursor.getString(1)});
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("保存的错误：" + e.toString());
		} finally {
			if (db != null)
				db.close();
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Counts rows in the owner's table that stand for this chat entry; the caller must have
	 * created the table and passes its open connection, and the cursor is closed here.
	 */
	private int  checkChatListIsExist(ChatList chatList,String userId,SQLiteDatabase db){
		String sql = "select count(*) from "+chatListTable(userId)+" where uid="+chatList.getUid()+" and ";
		switch (chatList.getCode()) {
		
		// Codes 301 and 302 both look for a regular chat row, so a greeting sender who already has
		// a normal conversation is found as such.
		case 301:
		case 302:
			sql = sql + "code=301";
			break;

		// For these five codes only rows with null latest_content are counted, which matches the
		// seed rows written when the table is created.
		case 101:
			sql = sql + "code=101 and latest_content is null";
			break;
		case 204:
			sql = sql + "code=204 and latest_content is null";
			break;
		case 201:
			sql = sql + "code=201 and latest_content is null";
			break;
		case 407:
			sql = sql + "code=407 and latest_content is null";
			break;
		case 409:
			sql = sql + "code=409 and latest_content is null";
			break;
		default:
			break;
		}
		
		Cursor cursor = null;
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.rawQuery(sql, new String[] {});
		} else {
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] {});
		}
		// Any SQL error here is not caught, so it reaches the caller's catch block.
		cursor.moveToFirst();
		int c = cursor.getInt(0);
		cursor.close();
		return c;
	}
	
	/**
	 * Counts the aggregate greeting row, which uses 302 as both uid and code, in the owner's
	 * table.
	 */
	private int  checkSayHelloListIsExist(String userId,SQLiteDatabase db){
		String sql = "select count(*) from "+chatListTable(userId)+" where uid=302 and code=302";
		
		Cursor cursor = null;
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.rawQuery(sql, new String[] {});
		} else {
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] {});
		}
		cursor.moveToFirst();
		int c = cursor.getInt(0);
		cursor.close();
		return c;
	}
		
	
	
	/**
	 * Updates the row matching this uid and code; latest_content is written only for code 301, so
	 * the other rows keep only time, name and avatar changes.
	 */
	private void updateChatListItem(ChatList chatList,String userId,SQLiteDatabase db){
		ContentValues cv = new ContentValues();
		if(chatList.getCode()==301) {
			cv.put("latest_content", chatList.getLatest_content());
		}
		cv.put("sendDate", chatList.getSendDate());
		cv.put("senderName", chatList.getSenderName());
		cv.put("headImage", chatList.getHeadImage());
		String whereChatList = chatListTable(userId);
		// The code is bound as text, as is the uid.
		String [] whereValue = {String.valueOf(chatList.getUid()),String.valueOf(chatList.getCode())};
		if (!(db instanceof SQLiteDatabase)) {  
			db.update(whereChatList, cv, "uid=? and code=?", whereValue);
		} else {
			NBSSQLiteInstrumentation.update(db, whereChatList, cv, "uid=? and code=?", whereValue);
		}
	
	}
	
	/**
	 * Updates the aggregate greeting row, selected by uid 302 alone, with the newest greeting's
	 * content, time, name and avatar.
	 */
	private void updateSayHelloListItem(ChatList chatList,String userId,SQLiteDatabase db){
		ContentValues cv = new ContentValues();
        cv.put("latest_content", chatList.getLatest_content());
		cv.put("sendDate", chatList.getSendDate());
		cv.put("senderName", chatList.getSenderName());
		cv.put("headImage", chatList.getHeadImage());
		String whereChatList = chatListTable(userId);
		String [] whereValue = {String.valueOf(302)};
		if (!(db instanceof SQLiteDatabase)) {  
			db.update(whereChatList, cv, "uid=?", whereValue);
		} else {
			NBSSQLiteInstrumentation.update(db, whereChatList, cv, "uid=?", whereValue);
		}
	
	}
	/**
	 * Records a greeting from chatList's sender in the owner's chat list and in chat_say_hello;
	 * returns true only when a new chat_say_hello row was added.
	 */
	public boolean saveSayHelloList(ChatList chatList,String userId)
	{
		SQLiteDatabase db = getConnection();
		boolean isSayHello = false;
		Cursor cursor = null;
		try {
			// The owner's table must already exist here; if it does not, this query throws and
			// nothing is saved.
			int c1 = checkChatListIsExist(chatList, userId, db);
			int c = checkSayHelloListIsExist(userId ,db);
			boolean needUpdate;
			// No regular chat with this sender and no aggregate row yet: the aggregate row is
			// created with uid and code 302, empty name and avatar, isFollow 1 and the greeting's
			// content and time.
			if( c1 == 0 && c == 0) {
				//insert Say Hello code 302
				String sql = "insert into "+chatListTable(userId)+" (ownerId,uid,senderName,headImage,latest_content,isFollow,code,sendDate) values (?,?,?,?,?,?,?,?)";
				final Object[] bindArgs = new Object[] {userId,302,"","",chatList.getLatest_content(),1,302,chatList.getSendDate()};
				db.execSQL(sql, bindArgs);
				needUpdate = true;
			}
			else if(c1 > 0){
				// This changes the caller's chatList object as well as what updateChatListItem
				// matches on.
				chatList.setCode(301);
				updateChatListItem(chatList,userId,db);
				needUpdate = false;
			}
			else {
				// The aggregate row already exists, so only its content, time, name and avatar are
				// refreshed.
				updateSayHelloListItem(chatList,userId,db);
				needUpdate = true;
			}
			
			if(needUpdate) {
				// The greeting table is checked by uid alone; the ownerId column is written on
				// insert but does not take part in this count.
				String sql = "select count(*) from chat_say_hello where uid="+chatList.getUid();
				
				if (!(db instanceof SQLiteDatabase)) {
					cursor = db.rawQuery(sql, new String[] {});
				} else {
					cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] {});
				}
				
				cursor.moveToFirst();
				c = cursor.getInt(0);
				// A new sender gets a row, which also makes the method return true; a known sender
				// only has its content, time, name and avatar refreshed.
				if(c == 0){
					sql = "insert into chat_say_hello (ownerId,uid,senderName,headImage,latest_content,isFollow,code,sendDate) values (?,?,?,?,?,?,?,?)";
					final Object[] bindArgs = new Object[] {userId,chatList.getUid(),chatList.getSenderName(),chatList.getHeadImage(),chatList.getLatest_content(),chatList.getIsFollow(),chatList.getCode(),chatList.getSendDate()};
					db.execSQL(sql, bindArgs);
					isSayHello = true;
				} else {
					ContentValues cv = new ContentValues();
					cv.put("latest_content", chatList.getLatest_content());
					cv.put("sendDate", chatList.getSendDate());
					cv.put("senderName", chatList.getSenderName());
					cv.put("headImage", chatList.getHeadImage());
					String [] whereValue = {String.valueOf(chatList.getUid())};
					if (!(db instanceof SQLiteDatabase)) { 
						db.update("chat_say_hello", cv, "uid=?", whereValue);
					} else {
						NBSSQLiteInstrumentation.update(db, "chat_say_hello", cv, "uid=?", whereValue);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("保存的错误：" + e.toString());
		} finally {
			if (db != null)
				db.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return isSayHello;
	}
	
	/**
	 * Inserts one chat message; ownerId is always the currently logged-in user from LoginManager,
	 * not a value taken from chatContent.
	 */
	public void saveMessages(ChatContent chatContent)
	{
		SQLiteDatabase db = getConnection();
		try {
			// 17 columns and 17 placeholders; the array below follows the same order, so adding a
			// column means changing both.
			String sql = "insert into chat_content(uid,ownerId,senderName,headImage,contentType,content,isRead," +
					"sendDate, isSender, sendState, isShowDate, isFollow, userSongId, songName, songPic, songdesc,subName) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			final Object[] bindArgs = new Object[] {chatContent.getUid(),LoginManager.getLoginUserID(),chatContent.getSenderName(),
					chatContent.getHeadImg(),chatContent.getContentType(),chatContent.getContent(),chatContent.getIsRead(),
					chatContent.getSendDate(),chatContent.getIsSender(),chatContent.getSendState(),
					chatContent.getIsShowDate(),chatContent.getIsFollow(),chatContent.getUsersongid(),chatContent.getSongname(),
					chatContent.getSongpic(),chatContent.getSongdesc(),chatContent.getSongSubName()};
			db.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("保存的错误：" + e.toString());
		} finally {
			if (db != null)
				db.close();
		}
	}
	
	/**
	 * Scans up to the 20 newest messages with this sender uid and returns the first one with
	 * isSender 0.
	 */
	public ChatContent getLatestChatMessage(String senderUid) {
		final SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		ChatContent chatContent = new ChatContent();
		try {
			// isSender comes first so the loop can skip rows before reading the other fields; the
			// query is not limited by ownerId.
			String sql = "select isSender,uid,senderName,headImage,contentType,content,isRead,sendDate from chat_content where  uid=? order by sendDate desc limit 0,20"; 
			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.rawQuery(sql, new String[] { senderUid });
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, new String[] { senderUid });
			}
			while (cursor.moveToNext()) {
				// Rows with a non-zero isSender are skipped; if all 20 are skipped the returned
				// bean stays empty, never null.
				if(cursor.getInt(0) != 0) continue;
				chatContent.setUid(cursor.getLong(1));
				chatContent.setSenderName(cursor.getString(2));
				chatContent.setHeadImg(cursor.getString(3));
				chatContent.setContentType(cursor.getString(4));
				chatContent.setContent(cursor.getString(5));
				chatContent.setIsRead(cursor.getInt(6));
				chatContent.setSendDate(cursor.getLong(7));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return chatContent;
	}
	
	/**
	 * 获取最新消息
	 * @param userId
	 * @param chatContent
	 * @return
	 */
	public ChatContent getLatestChatMessageByNoFollow(String userId,ChatContent chatContent) {
		final SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		ChatContent chatContent1 = new ChatContent();
		try {
			// Picks the newest message of this owner with isFollow 0 from anyone other than
			// chatContent's sender; that uid is a long and is written into the SQL directly.
			String sql = "select uid,senderName,headImage,contentType,content,isRead,sendDate from chat_content where uid != "+chatContent.getUid()+" and isFollow=0 and ownerId=? order by sendDate desc limit 0,1"; 
			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.rawQuery(sql, new String[] { userId });
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, new String[] { userId });
			}
			// With no match the returned bean stays empty rather than null.
			if (cursor.moveToFirst()) {
				chatContent1.setUid(cursor.getLong(0));
				chatContent1.setSenderName(cursor.getString(1));
				chatContent1.setHeadImg(cursor.getString(2));
				chatContent1.setContentType(cursor.getString(3));
				chatContent1.setContent(cursor.getString(4));
				chatContent1.setIsRead(cursor.getInt(5));
				chatContent1.setSendDate(cursor.getLong(6));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return chatContent1;
	}
	
	/**
	 * Lists this owner's chat-list rows for the given follow flag, newest first, creating and
	 * seeding the table if it does not exist yet.
	 */
	public List<ChatList> getChatList(String loginUid,String isFollow) {
		final SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		List<ChatList> chatList = new ArrayList<ChatList>();
		try {
			//根据登陆用户是否存在 聊天表 若不存在则创建表
			chatListTableIsExist(loginUid);
			String sql = "select uid,senderName,headImage,latest_content,isFollow,code,sendDate from "+chatListTable(loginUid)+" where  ownerId=? and isFollow=? order by sendDate desc"; 
			String[] selectionArgs = new String[] { loginUid, isFollow };
			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.rawQuery(sql, selectionArgs);
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, selectionArgs);
			}
			while (cursor.moveToNext()) {
				ChatList chatList2 = new ChatList();
				chatList2.setUid(cursor.getLong(0));
				chatList2.setSenderName(cursor.getString(1));
				chatList2.setHeadImage(cursor.getString(2));
				// latest_content is copied only for chat rows (301) and the greeting aggregate
				// (302); the seeded system rows return no content.
				if(cursor.getInt(5)==301 || cursor.getInt(5)==302) {
					chatList2.setLatest_content(cursor.getString(3));
				}
				chatList2.setIsFollow(cursor.getInt(4));
				chatList2.setCode(cursor.getInt(5));
				chatList2.setSendDate(cursor.getLong(6));
				
				chatList.add(chatList2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return chatList;
	}
	/**
	 * 根据uid 查找用户
	 * @param loginUid 用户标志（用户登陆ID）
	 * @param uid 发送者ID
	 * @param isFollow
	 * @param code
	 * @return
	 */
	public ChatList getChatList(String loginUid,String uid,String isFollow,String code) {
		final SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		ChatList chatList = null;
		try {
			//根据登陆用户是否存在 聊天表 若不存在则创建表
			chatListTableIsExist(loginUid);
			String sql = "select uid,senderName,headImage,latest_content,isFollow,code,sendDate from "+chatListTable(loginUid)+" where  ownerId=? and isFollow=? and uid=? and code=? order by sendDate desc"; 
			String[] selectionArgs = new String[] { loginUid, isFollow, uid, code };
			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.rawQuery(sql, selectionArgs);
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, selectionArgs);
			}
			// Only the first row is used when several match; the ordering makes it the newest.
			if (cursor.moveToFirst()) {
				chatList = new ChatList();
				chatList.setUid(cursor.getLong(0));
				chatList.setSenderName(cursor.getString(1));
				chatList.setHeadImage(cursor.getString(2));
				if(cursor.getInt(5)==301 || cursor.getInt(5)==302) {
					chatList.setLatest_content(cursor.getString(3));
				}
				chatList.setIsFollow(cursor.getInt(4));
				chatList.setCode(cursor.getInt(5));
				chatList.setSendDate(cursor.getLong(6));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return chatList;
	}
	
	
	
	/**
	 * 根据uid 查找用户
	 * @param loginUid 用户标志（用户登陆ID）
	 * @param fromUid 发送者ID
	 * @return
	 */
	public ChatList getChatListByFromUid(String loginUid,String fromUid) {
		final SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		ChatList chatList = null;
		try {
			//根据登陆用户是否存在 聊天表 若不存在则创建表
			chatListTableIsExist(loginUid);
			String sql = "select uid,senderName,headImage,latest_content,isFollow,code,sendDate from "+chatListTable(loginUid)+" where  ownerId=? and uid=?"; 
			String[] selectionArgs = new String[] { loginUid, fromUid };
			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.rawQuery(sql, selectionArgs);
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, selectionArgs);
			}
			if (cursor.moveToFirst()) {
				chatList = new ChatList();
				chatList.setUid(cursor.getLong(0));
				chatList.setSenderName(cursor.getString(1));
				chatList.setHeadImage(cursor.getString(2));
				if(cursor.getInt(5)==301 || cursor.getInt(5)==302) {
					chatList.setLatest_content(cursor.getString(3));
				}
				chatList.setIsFollow(cursor.getInt(4));
				chatList.setCode(cursor.getInt(5));
				chatList.setSendDate(cursor.getLong(6));
			}
			else {
				// The first cursor is closed before the variable is reused, so only the second one
				// is left for the finally block.
				cursor.close();
				// The same argument array works for both queries because each binds ownerId first
				// and uid second.
				sql = "select uid,senderName,headImage,latest_content,isFollow,code,noRead,sendDate from chat_say_hello where ownerId=? and uid=?"; 
				if (!(database instanceof SQLiteDatabase)) {
					cursor = database.rawQuery(sql, selectionArgs);
				} else {
					cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, selectionArgs);
				}
				if (cursor.moveToFirst()) {
					chatList = new ChatList();
					chatList.setUid(cursor.getLong(0));
					chatList.setSenderName(cursor.getString(1));
					chatList.setHeadImage(cursor.getString(2));
					chatList.setLatest_content(cursor.getString(3));
					chatList.setIsFollow(cursor.getInt(4));
					chatList.setCode(cursor.getInt(5));
					// noRead is read only in the greeting branch; a bean from the chat list keeps
					// its default.
					chatList.setNoRead(cursor.getInt(6));
					chatList.setSendDate(cursor.getLong(7));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return chatList;
	}
	
	/**
	 * Lists all greeting senders of this owner, newest first, including their noRead counts.
	 */
	public List<ChatList> getChatSayHelloList(String userId) {
		final SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		List<ChatList> list = new ArrayList<ChatList>();
		try {
			String sql = "select uid,senderName,headImage,latest_content,isFollow,code,noRead,sendDate from chat_say_hello where ownerId=? order by sendDate desc"; 
			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.rawQuery(sql, new String[] { userId });
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, new String[] { userId });
			}
			while (cursor.moveToNext()) {
				ChatList chatList = new ChatList();
				chatList.setUid(cursor.getLong(0));
				chatList.setSenderName(cursor.getString(1));
				chatList.setHeadImage(cursor.getString(2));
				chatList.setLatest_content(cursor.getString(3));
				chatList.setIsFollow(cursor.getInt(4));
				chatList.setCode(cursor.getInt(5));
				chatList.setNoRead(cursor.getInt(6));
				chatList.setSendDate(cursor.getLong(7));
				
				list.add(chatList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Counts greeting senders of this owner, or 0 when the query fails.
	 */
	public int  getChatSayHelloListCount(String userId){
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		int count = 0;
		try {
			String sql = "select count(*) from chat_say_hello where ownerId=?";
			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.rawQuery(sql, new String[] { userId });
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, new String[] { userId });
			}
			cursor.moveToFirst();
			count = cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
	
	/**
	 * 获取聊天内容
	 * @param senderId
	 * @param pageIndex
	 * @return
	 */
	public List<ChatContent> getChatContent(String senderId,int pageIndex,String loginUid) {
		// Pages are 20 messages: page 1 starts at offset 0, page 2 at 20, page 3 at 40.
		int startId = (pageIndex - 1) * 20;
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		List<ChatContent> list = new ArrayList<ChatContent>();
		try {
			// Newest first; the messages belong to one sender within one owner's data.
			String sql = "select uid,senderName,headImage,contentType,content,isRead,sendDate,isSender,sendState,userSongId,songName,songPic,songdesc,loadState,subName from chat_content where  uid=? and ownerId=? order by sendDate desc limit "+startId+",20";
			String[] selectionArgs = new String[] { senderId, loginUid };
			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.rawQuery(sql, selectionArgs);
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, selectionArgs);
			}
			while (cursor.moveToNext()) {
				ChatContent chatContent = new ChatContent();
				chatContent.setUid(cursor.getLong(0));
				chatContent.setSenderName(cursor.getString(1));
				chatContent.setHeadImg(cursor.getString(2)); 
				chatContent.setContentType(cursor.getString(3));
				chatContent.setContent(cursor.getString(4));
				chatContent.setIsRead(cursor.getInt(5));
				chatContent.setSendDate(cursor.getLong(6));
				chatContent.setIsSender(cursor.getInt(7));
				chatContent.setSendState(cursor.getInt(8));
				chatContent.setUsersongid(cursor.getString(9));
				chatContent.setSongname(cursor.getString(10));
				chatContent.setSongpic(cursor.getString(11));
				chatContent.setSongdesc(cursor.getString(12));
				// A stored loadState of 0 is reported as 1; other values, including the -1 written
				// by updateContentInnerSongInfo, pass through unchanged.
				int state = cursor.getInt(13);
				if(state == 0) {
					state = 1;
				}
				chatContent.setLoadState(state);
				chatContent.setSongSubName(cursor.getString(14));

				list.add(chatContent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	
	/**
	 * 更新消息状态
	 * @param sendDate
	 * @param sendDateFromServer
	 * @param state
	 * @return
	 */
	public int updateContentSendState(String sendDate,String sendDateFromServer,String state){
		// Sets the send state of the message identified by its local sendDate and returns the
		// number of rows updated, or -1 when nothing was attempted or the call failed.
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		int count = -1;
		try {
			String sql = "select count(*) from chat_content where sendDate=? and sendState=2";
			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.rawQuery(sql, new String[] { sendDate });
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, new String[] { sendDate });
			}
			cursor.moveToFirst();
			// has is the number of messages with this sendDate whose sendState is already 2.
			int has = cursor.getInt(0);
			// Exactly one such message blocks the update; zero, or two and more, let it run.
			if(has != 1){//如果之前已经错误过了，就不修改了
				ContentValues cv = new ContentValues();
				cv.put("sendState", state);
				// When timeDifferenceWithServer is 0, sendDate is also replaced with the server's
				// time; the where clause still uses the old value, so the matched rows are found
				// before the key changes.
				if(GaaoApplication.timeDifferenceWithServer==0){//如果设备时间没有和服务器对比过，就同时将发送时间以服务器上的为准
					cv.put("sendDate",sendDateFromServer);
				}
				String [] whereValue = {sendDate};
				if (!(database instanceof SQLiteDatabase)) { 
					count = database.update("chat_content", cv, "sendDate=?", whereValue);
				} else {
					count = NBSSQLiteInstrumentation.update(database, "chat_content", cv, "sendDate=?", whereValue);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
	
	/**
	 * 更新分享歌曲类型的message的歌的信息
	 * @param sendDate
	 * @param bean
	 * @return
	 */
	public int updateContentInnerSongInfo(String sendDate,FeedInfo bean){
		// Fills the shared-song fields of the message with this sendDate from a FeedInfo,
		// returning the updated count or -1.
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		int count = -1;
		try {
			String sql = "select count(*) from chat_content where sendDate=?";
			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.rawQuery(sql, new String[] { sendDate });
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, new String[] { sendDate });
			}
			cursor.moveToFirst();
			int has = cursor.getInt(0);
			// Runs only when exactly one message has this sendDate; 0 or duplicates leave
			// everything as it is.
			if(has == 1){//存在对应的消息时才修改数据
				ContentValues cv = new ContentValues();
				cv.put("userSongId", bean.getId());
				cv.put("songName", bean.getDisplaySongName());
				cv.put("songPic", bean.getCover_url());
				cv.put("songdesc", bean.getMood_text());
				cv.put("subName", bean.getSongSubName());
				// The message text is replaced with the localised string resource, so the stored
				// content follows the device language at the time of the update.
				cv.put("content", GaaoApplication.getInstance().getString(R.string.share_song_by_chat_content));
				// loadState -1 is stored as given; getChatContent maps only 0 to 1.
				cv.put("loadState", -1);
				String [] whereValue = {sendDate};
				if (!(database instanceof SQLiteDatabase)) { 
					count = database.update("chat_content", cv, "sendDate=?", whereValue);
				} else {
					count = NBSSQLiteInstrumentation.update(database, "chat_content", cv, "sendDate=?", whereValue);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
	
	/**
	 * 更新时间显示
	 * @return
	 */
	public int updateContentIsShowDateState(String senderId,String sendDate,String isShowTime){
		// Sets isShowDate on the message of this sender at this sendDate and returns the number of
		// rows changed, or -1 on failure.
		SQLiteDatabase database = getConnection();
		int count = -1;
		try {
				ContentValues cv = new ContentValues();
				cv.put("isShowDate", isShowTime);
				String [] whereValue = {senderId,sendDate};
				if (!(database instanceof SQLiteDatabase)) { 
					count = database.update("chat_content", cv, "uid=? and sendDate=?", whereValue);
				} else {
					count = NBSSQLiteInstrumentation.update(database, "chat_content", cv, "uid=? and sendDate=?", whereValue);
				}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
		}
		return count;
	}
	
	
	/**
	 * 获取senderId 的聊天未读消息
	 */
	public int getUnReadCountBySenderUid(String senderId) {
		// Unread chat messages from one sender uid, across all owners, or 0 on failure.
		final SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		int count = 0;

		try {
			String sql = "select count(*) from chat_content where isRead = 0 and uid =?";
			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.rawQuery(sql, new String[] { senderId });
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, new String[] { senderId });
			}
			cursor.moveToFirst();
			count = cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
	
	/**
	 * 获取除去senderId的 chat content 未读消息
	 */
	public int getUnReadCountWithOutSenderUid(String senderId) {
		// Unread chat messages from everyone but this sender, across all owners.
		final SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		int count = 0;

		try {
			String sql = "select count(*) from chat_content where isRead = 0 and uid !=?";
			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.rawQuery(sql, new String[] { senderId });
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, new String[] { senderId });
			}
			cursor.moveToFirst();
			count = cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
	
	
	/**
	 * 获取非关注人未读聊天记录
	 * @return
	 */
	public int getUnReadCountByNoFollow(String userId) {
		// Adds up unread chat messages from every sender in this owner's greeting list: with
		// greeting uids 7 and 9 having 2 and 3 unread messages, it returns 5.
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		int count = 0;

		try {
			ArrayList<Long> uIds = new ArrayList<Long>();
			String sql = "select uid from chat_say_hello where ownerId=? order by sendDate desc";
			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.rawQuery(sql, new String[] { userId });
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, new String[] { userId });
			}
			// All uids are read into a list first, because the cursor is closed and replaced
			// inside the next loop.
			while(cursor.moveToNext()){
				uIds.add(cursor.getLong(0));
			}
			
			for(long uid: uIds){
				// Closes the cursor from the previous query before the next one, so at most one
				// cursor is open and the finally block closes the last.
				cursor.close();
				// The count is not limited by ownerId; uid is a long and is written into the SQL
				// directly.
				sql = "select count(*) from chat_content where isRead = 0 and uid="+uid;
				if (!(database instanceof SQLiteDatabase)) {
					cursor = database.rawQuery(sql, new String[] {});
				} else {
					cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, new String[] {});
				}
				cursor.moveToFirst();
				count += cursor.getInt(0);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
	
	/**
	 * 获取最新打招呼的内容
	 */
	public String getLatestContentOfSayHello(String userId){
		// Returns the content of this owner's newest greeting, an empty string when there is none,
		// and whatever the column holds (possibly null) otherwise.
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		String latest_content = "";
		try {
			String sql = "select latest_content from chat_say_hello where ownerId=? order by sendDate desc"; 
			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.rawQuery(sql, new String[] { userId });
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, new String[] { userId });
			}
			if (cursor.moveToFirst()){
				latest_content = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return latest_content;
	}

	/**
	 * 读取某人发送的消息
	 * @param SenderId
	 */
	public void readChatContentBySenderID(String SenderId) {
		SQLiteDatabase database = getConnection();
		try {
			// Marks every unread message from this sender as read; the isRead=0 condition only
			// keeps already-read rows out of the update.
			String sql = "update chat_content set isRead = 1 where uid=? and isRead=0";
			database.execSQL(sql, new Object[] { SenderId });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
		}
	}
	
	/**
	 * 将非关注人的聊天消息标示为已读
	 * @param userId
	 */
	public void readChatContentBySayHello(String userId) {
		SQLiteDatabase database = getConnection();
		try {
			// Marks this owner's unread messages from people not followed (isFollow 0) as read.
			String sql = "update chat_content set isRead = 1 where ownerId=? and isRead=0 and isFollow=0";
			database.execSQL(sql, new Object[] { userId });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
		}
	}
	
	/**
	 * 根据输入的senderUid 和 code删除聊天列表中的数据
	 * @param senderUid
	 * @return
	 */
	public int deleteChatList(String senderUid,String code,String loginUid) {
		// Deletes the owner's chat-list rows for this sender and code and returns the deleted
		// count, or -1 on failure, including when the table does not exist.
		SQLiteDatabase db = getConnection();
		int result = -1;
		try {
			String table = chatListTable(loginUid);
			String [] whereValue = {senderUid,code};
			if (!(db instanceof SQLiteDatabase)) {
				result = db.delete(table, "uid=? and code=?", whereValue);
			} else {
				result = NBSSQLiteInstrumentation.delete(db, table, "uid=? and code=?", whereValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}
	
	/**
	 * 根据输入的uid 和 sendDate删除聊天信息中的某一条数据
	 * @param chatContent
	 * @param loginUid
	 * @return
	 */
	public int deleteChatContent(ChatContent chatContent,String loginUid) {
		// Deletes one message found by sender uid, sendDate and owner; the numbers are passed as
		// text and compared by SQLite's column affinity.
		SQLiteDatabase db = getConnection();
		int result = -1;
		try {
			String [] whereValue = {String.valueOf(chatContent.getUid()),String.valueOf(chatContent.getSendDate()),loginUid};
			if (!(db instanceof SQLiteDatabase)) {
				result = db.delete("chat_content", "uid=? and sendDate=? and ownerId=?", whereValue);
			} else {
				result = NBSSQLiteInstrumentation.delete(db, "chat_content", "uid=? and sendDate=? and ownerId=?", whereValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}
	
	/**
	 * Binds senderUid to both uid and code, so only rows where the two are equal go: passing "302"
	 * removes the aggregate greeting row.
	 */
	public int deleteSayHelloInChatList(String senderUid,String loginUid){
		SQLiteDatabase db = getConnection();
		int result = -1;
		try {
			String table = chatListTable(loginUid);
			String [] whereValue = {senderUid,senderUid};
			if (!(db instanceof SQLiteDatabase)) {
				result = db.delete(table, "uid=? and code=?", whereValue);
			} else {
				result = NBSSQLiteInstrumentation.delete(db, table, "uid=? and code=?", whereValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}
	
	/**
	 * Creates the owner's chat-list table and seeds five system rows (101, 204, 201, 407, 409),
	 * each with uid equal to code and isFollow 1.
	 */
	public void createChatListTableForUserIfNotExists(SQLiteDatabase db, String userId){
		try {
			// "if not exists" protects only the create; the seed inserts run on every call, so
			// calling this on an existing table adds a second set of seed rows.
			String sql = "create table if not exists "
					+ chatListTable(userId)
					+ " (_id integer PRIMARY KEY AUTOINCREMENT, uid long not null, ownerId long, senderName char, headImage char, latest_content char, isFollow integer, code integer , noRead integer , sendDate long)";
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql);
			} else {
				NBSSQLiteInstrumentation.execSQL(db, sql);
			}
			
			// Seed rows leave latest_content null, which is what checkChatListIsExist looks for
			// with these codes.
			Object[] bindArgs = new Object[] { 101, userId, 101, 1 };
			sql = "insert into " + chatListTable(userId)
					+ " (uid,ownerId,code,isFollow) values (?,?,?,?)";
			db.execSQL(sql, bindArgs);
			bindArgs = new Object[] { 204, userId, 204,1};
			sql = "insert into " + chatListTable(userId)
					+ " (uid,ownerId,code,isFollow) values (?,?,?,?)";
			db.execSQL(sql, bindArgs);
			bindArgs = new Object[] { 201, userId, 201,1};
			sql = "insert into " + chatListTable(userId)
					+ " (uid,ownerId,code,isFollow) values (?,?,?,?)";
			db.execSQL(sql, bindArgs);
			bindArgs = new Object[] { 407, userId, 407,1};
			sql = "insert into " + chatListTable(userId)
					+ " (uid,ownerId,code,isFollow) values (?,?,?,?)";
			db.execSQL(sql, bindArgs);
			bindArgs = new Object[] { 409, userId, 409,1};
			sql = "insert into " + chatListTable(userId)
					+ " (uid,ownerId,code,isFollow) values (?,?,?,?)";
			db.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Creates and seeds the owner's chat-list table when sqlite_master has no table of that name;
	 * it uses its own connection and does nothing more if the table is there.
	 */
	public void chatListTableIsExist(String userId){
		Cursor cursor = null;
		SQLiteDatabase db = getConnection();
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
			// sqlite_master stores the bare name, so the unquoted "chat_list_" plus trimmed id is
			// compared here, while chatListTable adds quotes for use in SQL.
			String[] selectionArgs = new String[] { "chat_list_" + userId.trim() };
			if (!(db instanceof SQLiteDatabase)) {
				cursor = db.rawQuery(sql, selectionArgs);
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, selectionArgs);
			}
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				// The seeding runs only when the table is absent, which is what keeps the seed
				// rows from being inserted twice.
				if (count == 0) {
					createChatListTableForUserIfNotExists(db, userId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
			if (cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * 根据选择的删除删除打招呼列表
	 * @param senderUid
	 * @param loginUid
	 */
	public int deleteSayHelloListItem(String senderUid , String loginUid){
		// Deletes the greeting-table rows of this sender; loginUid does not take part in the
		// filter, so rows of every owner are removed.
		SQLiteDatabase db = getConnection();
		int result = -1;
		try {
			String [] whereValue = {senderUid};
			if (!(db instanceof SQLiteDatabase)) {
				result = db.delete("chat_say_hello", "uid=?", whereValue);
			} else {
				result = NBSSQLiteInstrumentation.delete(db, "chat_say_hello", "uid=?", whereValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}
	
	/**
	 * Deletes the sender's greeting rows only when exactly one matching chat-list entry exists
	 * under checkChatListIsExist's rules; otherwise it returns -1 without deleting.
	 */
	public int deleteSayHelloListItem(String senderUid , String loginUid, ChatList chatList){
		SQLiteDatabase db = getConnection();
		int result = -1;
		try {
			// The owner's table must already exist; otherwise the count throws and the catch
			// leaves result at -1.
			int c = checkChatListIsExist(chatList,loginUid,db);
			if(c == 1) {//存在对应的聊天项时才删除打招呼列表中的数据
				String [] whereValue = {senderUid};
				if (!(db instanceof SQLiteDatabase)) {
					result = db.delete("chat_say_hello", "uid=?", whereValue);
				} else {
					result = NBSSQLiteInstrumentation.delete(db, "chat_say_hello", "uid=?", whereValue);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}
	
	/**
	 * 获取聊天的未读数量
	 * @param loginUid
	 * @return
	 */
	public int getChatUnReadCount(String loginUid){
		// Unread chat messages of this owner from all senders, or 0 on failure.
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		int count = 0;

		try {
			String sql = "select count(*) from chat_content where isRead = 0 and ownerId=?";

			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.rawQuery(sql, new String[] { loginUid });
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, new String[] { loginUid });
			}
			cursor.moveToFirst();
			count = cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
	/**
	 * 保存主动拉黑的用户
	 * @param blackListInfo
	 * @return
	 */
	public long saveInitiativeBlackList(BlackListInfo blackListInfo){
		// Adds a user that the logged-in user blocked, with avatar and name for display; returns
		// the new row id or -1, which SQLiteDatabase.insert also returns when the insert fails.
		SQLiteDatabase db = getConnection();
		long result = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("uid", blackListInfo.getUid());
			// ownerId always comes from the current login, not from the passed bean.
			cv.put("ownerId", LoginManager.getLoginUserID());
			cv.put("type", blackListInfo.getType());
			cv.put("headImg", blackListInfo.getHeadImg());
			cv.put("userName", blackListInfo.getUserName());
			if (!(db instanceof SQLiteDatabase)) {
				result = db.insert("blacklist_initiative", null, cv) ;
			} else {
				result = NBSSQLiteInstrumentation.insert(db, "blacklist_initiative", null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}
	
	/**
	 * 保存被拉黑的记录
	 * @param blackListInfo
	 * @return
	 */
	public long saveBlockedList(BlackListInfo blackListInfo){
		// Records that the logged-in user is blocked by someone; only uid, owner and type are
		// kept.
		SQLiteDatabase db = getConnection();
		long result = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("uid", blackListInfo.getUid());
			cv.put("ownerId", LoginManager.getLoginUserID());
			cv.put("type", blackListInfo.getType());
			if (!(db instanceof SQLiteDatabase)) {
				result = db.insert("blacklist_passivity", null, cv) ;
			} else {
				result = NBSSQLiteInstrumentation.insert(db, "blacklist_passivity", null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}
	
	/**
	 * 清除本地黑名单
	 * @param loginUid
	 * @return
	 */
	public int clearBlockedList(String loginUid) {
		// Deletes every "blocked by" record of this owner and returns the count, or -1 on failure;
		// the initiative table is left as it is.
		SQLiteDatabase db = getConnection();
		int result = -1;
		try {
			String [] whereValue = {loginUid};
			if (!(db instanceof SQLiteDatabase)) {
				result = db.delete("blacklist_passivity", "ownerId=?", whereValue);
			} else {
				result = NBSSQLiteInstrumentation.delete(db, "blacklist_passivity", "ownerId=?", whereValue);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}

	/**
	 * 主动拉黑的歌友
	 * @return
	 */
	public int queryIsPullBlackFromInitiative(String uid,String loginUid){
		// Returns how many times this uid appears in the owner's own block list; greater than 0
		// means blocked.
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		int result = 0;
		try {
			String sql = "select count(*) from blacklist_initiative where uid=? and ownerId=?";
			String[] selectionArgs = new String[] { uid, loginUid };
			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.rawQuery(sql, selectionArgs);
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, selectionArgs);
			}
			cursor.moveToFirst();
			result = cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * 被拉黑的歌友
	 * @param uid
	 * @param loginUid
	 * @return
	 */
	public int queryIsPullBlackFromPassivity(String uid,String loginUid){
		// Returns how many times the owner is recorded as blocked by this uid; greater than 0
		// means blocked.
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		int result = 0;
		try {
			String sql = "select count(*) from blacklist_passivity where uid=? and ownerId=?";
			String[] selectionArgs = new String[] { uid, loginUid };
			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.rawQuery(sql, selectionArgs);
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, selectionArgs);
			}
			cursor.moveToFirst();
			result = cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * 获取本地黑名单
	 * @param loginUid
	 * @return
	 */
	public List<BlackListInfo> getBlackList(String loginUid){
		// Reads only the list of users this owner blocked, since the other table has no name or
		// avatar to show.
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		List<BlackListInfo> blacklist = new ArrayList<BlackListInfo>();
		try {
			String sql = "select uid,ownerId,headImg,userName,type from blacklist_initiative where ownerId=?";
			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.rawQuery(sql, new String[] { loginUid });
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, new String[] { loginUid });
			}
			while (cursor.moveToNext()) {
				BlackListInfo blackList = new BlackListInfo();
				blackList.setUid(cursor.getString(0));
				blackList.setOwnerId(cursor.getString(1));
				blackList.setHeadImg(cursor.getString(2));
				blackList.setUserName(cursor.getString(3));
				blackList.setType(cursor.getString(4));

				blacklist.add(blackList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return blacklist;
	}
	
	/**
	 * 将用户从本地黑名单删除
	 * @param uid
	 * @param loginUid
	 * @return
	 */
	public int deleteBlackListItemFromInitiative(String uid,String loginUid){
		// Removes one user from the owner's own block list, returning the deleted count or -1.
		SQLiteDatabase db = getConnection();
		int result = -1;
		try {
			String [] whereValue = {uid,loginUid};
			if (!(db instanceof SQLiteDatabase)) {
				result = db.delete("blacklist_initiative", "uid=? and ownerId=?", whereValue);
			} else {
				result = NBSSQLiteInstrumentation.delete(db, "blacklist_initiative", "uid=? and ownerId=?", whereValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}
	
	/**
	 * 将用户从本地黑名单删除
	 * @param uid
	 * @param loginUid
	 * @return
	 */
	public int deleteBlackListItemFromPassivity(String uid,String loginUid){
		// Removes the record that this uid blocked the owner, returning the deleted count or -1.
		SQLiteDatabase db = getConnection();
		int result = -1;
		try {
			String [] whereValue = {uid,loginUid};
			if (!(db instanceof SQLiteDatabase)) {
				result = db.delete("blacklist_passivity", "uid=? and ownerId=?", whereValue);
			} else {
				result = NBSSQLiteInstrumentation.delete(db, "blacklist_passivity", "uid=? and ownerId=?", whereValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}

}
