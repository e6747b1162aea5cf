/*
 * Keeps lists of countries and their cities for each language in SQLite tables named through
 * languageKeyMap, and answers name and city lookups from them. getInstance sets the language on
 * the one shared instance, so every later call from any caller uses the table for the language
 * asked for most recently. A country's cities are flattened into one cityName column as id&name
 * pairs joined by commas. saveCountries writes that column, and getCityFromCountry and getCityName
 * split it apart again. Each method opens and closes its own DBHelper connection.
 */
package in.dallanor.karaoke.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.CountryBean;
import in.dallanor.karaoke.commbean.CountryBean.CityBean;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryDataBase {
	private static CountryDataBase instance = null;
	/**
	 * Keys are the exact language codes stored in mLanguageType. Lookups are case-sensitive, so
	 * only EN and IN resolve to a table name.
	 */
	public static Map<String, String> languageKeyMap = new HashMap<String, String>();

	static {
		languageKeyMap.put("EN", "Countries_EN");
		languageKeyMap.put("IN", "Countries_IN");
	}

	private Context context;

	private String mLanguageType = "EN";

	private CountryDataBase(Context context) {
		this.context = context;
	}

	/**
	 * The context argument is not used, because the instance is built on the application context.
	 * Each call overwrites mLanguageType for everyone who holds the instance.
	 */
	public static CountryDataBase getInstance(Context context, String languageType) {
		if (instance == null) {
			instance = new CountryDataBase(GaaoApplication.getInstance());
		}
		
		instance.mLanguageType = languageType;
		return instance;
	}

	/**
	 * 获取数据库连接
	 */
	public SQLiteDatabase getConnection() {
		SQLiteDatabase db = null;
		try {
			db = new DBHelper(context).getReadableDatabase();
		} catch (Exception e) {
		}
		return db;
	}

	/**
	 * save countries,和city info to db
	 * 
	 * @param country_list
	 * @return success to save return true else return false
	 */
	public boolean saveCountries(List<CountryBean> country_list) {
		if (country_list == null || country_list.size() <= 0 || context == null) {
			return false;
		}
		// Each language has its own written flag. Any language other than EN or IN is refused
		// before its table is touched.
		if (mLanguageType.equalsIgnoreCase("EN")) {
			boolean hasWrite = GaaoSharedPref.getWriteJsonEN();
			if (hasWrite) {
				return false;
			}
		} else if (mLanguageType.equalsIgnoreCase("IN")) {
			boolean hasWrite = GaaoSharedPref.getWriteJsonIN();
			if (hasWrite) {
				return false;
			}
		} else {
			return false;
		}

		// The table is emptied so that the new list replaces the old one. The catch empties it
		// again if any insert fails.
		clearTabCountries(languageKeyMap.get(mLanguageType));
		SQLiteDatabase db = getConnection();
		try {
			for (CountryBean country : country_list) {
				List<CityBean> listCity = country.getCity();
				// Example: cities 5 Alpha and 7 Beta are joined as 5&Alpha,7&Beta, and the
				// trailing comma is removed below.
				StringBuffer stringBuffer = new StringBuffer();
				if (country.getCity() != null) {
					for (CityBean city : listCity) {
						stringBuffer.append(city.getId()).append("&").append(city.getCityName()).append(",");
					}
				}

				String cityAll = stringBuffer.toString();
				// 去掉最后一个逗号
				if (cityAll.endsWith(",")) {
					cityAll = cityAll.substring(0, cityAll.length() - 1);
				}

				String sql = "insert into " + languageKeyMap.get(mLanguageType) + "(name,countryID,hasCity,cityName) values (?,?,?,?)";
				// hasCity is 1 only when the joined string is non-empty. A country whose city list
				// is null or empty is stored with 0 and an empty cityName.
				Object args[] = { country.getName(), country.getCytId(), TextUtils.isEmpty(cityAll) ? 0 : 1, cityAll };
				db.execSQL(sql, args);
			}
			LogUtils.e(mLanguageType + "语言的国家城市成功写入数据库");
			// The flag for the current language is set only after every row has been inserted.
			if (mLanguageType.equalsIgnoreCase("EN")) {
				GaaoSharedPref.setWriteJsonEN(true);
			} else if (mLanguageType.equalsIgnoreCase("IN")) {
				GaaoSharedPref.setWriteJsonIN(true);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			clearTabCountries(languageKeyMap.get(mLanguageType));
			LogUtils.e(mLanguageType + "语言的国家城市保存出错" + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return false;
	}

	/**
	 * 获取数据库中国家的总条数
	 * 
	 * @return 数据库中国家的总条数
	 */
	private synchronized int getCountrySize() {
		SQLiteDatabase db = getConnection();
		Cursor cursor = null;
		// Counts the rows in the current language's table.
		String sql = "select count(*) from " + languageKeyMap.get(mLanguageType);
		cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, null);
		cursor.moveToFirst();

		if (db != null) {
			db.close();
		}

		return cursor.getInt(0);
	}

	/**
	 * query all countries info
	 * 
	 * @return
	 */
	public synchronized List<CountryBean> getCountriesAll() {
		List<CountryBean> countries_list = new ArrayList<CountryBean>();
		SQLiteDatabase db = getConnection();
		Cursor cursor = null;
		try {
			// Only name, id and hasCity are read here. Cities stay in the row and are fetched per
			// country through getCityFromCountry.
			String sql = "select name,countryID,hasCity from " + languageKeyMap.get(mLanguageType) + " order by name asc";
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, null);
			while (cursor.moveToNext()) {
				CountryBean country = new CountryBean();
				country.setName(cursor.getString(0));
				country.setCytId(cursor.getInt(1));
				country.setHasCity(cursor.getInt(2));
				countries_list.add(country);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("查询国家失败，语言=" + mLanguageType);
		} finally {
			if (db != null) {
				db.close();
			}

			if (cursor != null) {
				cursor.close();
			}
		}
		return countries_list;
	}

	/**
	 * query city info of country
	 * 
	 * @param countryID
	 * @return
	 */
	public synchronized List<CityBean> getCityFromCountry(String countryID) {
		List<CityBean> city_list = new ArrayList<CityBean>();
		SQLiteDatabase db = getConnection();
		Cursor cursor = null;
		try {
			String sql = "select cityName from " + languageKeyMap.get(mLanguageType) + " where countryID = ?";
			String args[] = new String[] { countryID };
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, args);
			// Only the first row with a matching id is used. If no row matches, the method returns
			// an empty list.
			if (cursor.moveToNext()) {
				String[] array = cursor.getString(0).split(",");
				if (array != null && array.length > 0) {
					for (String temp : array) {
						if (!city_list.contains(temp)) {
							CityBean city = new CountryBean().new CityBean();
							// Each piece has the form id&name, so item 0 is parsed as the integer
							// id and item 1 is the name. A malformed piece throws, and the catch
							// ends the loop while keeping the cities already added.
							String[] arrayItem = temp.split("&");
							city.setId(Integer.parseInt(arrayItem[0]));
							city.setCityName(arrayItem[1]);
							city_list.add(city);
						}
					}
				}

				cursor.moveToFirst();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("查询城市失败，语言=" + mLanguageType + ",国家ID=" + countryID);
		} finally {
			if (db != null) {
				db.close();
			}

			if (cursor != null) {
				cursor.close();
			}
		}
		// Cities are sorted by name after the connection closes, whatever order they were stored
		// in.
		Collections.sort(city_list, new ComparatorCity());
		return city_list;
	}

	/**
	 * 根据国家ID查询对应的国家名称
	 * 
	 * @param countryID
	 *            国家ID
	 * @return 返回国家名称
	 */
	public String getCountryName(String countryID) {
		// A null or empty id returns an empty string without touching the database. An id that
		// matches no row also returns an empty string.
		if (TextUtils.isEmpty(countryID)) {
			LogUtils.e("查询的国家ID为空，请检查");
			return "";
		}

		String countryName = "";
		SQLiteDatabase db = getConnection();
		Cursor cursor = null;
		try {
			String sql = "select name from " + languageKeyMap.get(mLanguageType) + " where countryID = ?";
			String args[] = new String[] { countryID };
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, args);
			if (cursor.moveToNext()) {
				countryName = cursor.getString(0);
				cursor.moveToFirst();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("国家ID查询国家信息失败，语言=" + mLanguageType + ",国家ID=" + countryID);
		} finally {
			if (db != null) {
				db.close();
			}

			if (cursor != null) {
				cursor.close();
			}
		}
		return countryName;
	}

	/**
	 * 根据国家城市ID查询城市名称
	 * 
	 * @param countryID
	 *            国家ID
	 * @param cityID
	 *            城市ID
	 * @return
	 */
	public String getCityName(String countryID, String cityID) {
		if (TextUtils.isEmpty(countryID) || TextUtils.isEmpty(cityID)) {
			LogUtils.e("查询城市数据不全，countryID=" + (TextUtils.isEmpty(countryID) ? "null" : countryID) + ",cityID=" + (TextUtils.isEmpty(cityID) ? "null" : cityID));
			return "";
		}

		String cityName = "";
		SQLiteDatabase db = getConnection();
		Cursor cursor = null;
		try {
			String sql = "select cityName from " + languageKeyMap.get(mLanguageType) + " where countryID = ?";
			String args[] = new String[] { countryID };
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, args);
			if (cursor.moveToNext()) {
				String[] array = cursor.getString(0).split(",");
				if (array != null && array.length > 0) {
					for (String temp : array) {
						String[] arrayItem = temp.split("&");
						// The id is compared as text, so 7 matches 7&Beta but 07 does not.
						if (cityID.equals(arrayItem[0])) {
							cityName = arrayItem[1];
							break;
						}
					}
				}
				cursor.moveToFirst();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("根据国家城市ID查询城市名称失败，，语言=" + mLanguageType + ",国家ID=" + countryID + ",城市ID=" + cityID);
		} finally {
			if (db != null) {
				db.close();
			}

			if (cursor != null) {
				cursor.close();
			}
		}
		return cityName;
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
			String sql2 = "update sqlite_sequence set seq = 0 where name = '" + tabName + "'";
			NBSSQLiteInstrumentation.execSQL(db, sql2);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 城市信息升序排序
	 */
	private class ComparatorCity implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			CityBean left = (CityBean) lhs;
			CityBean right = (CityBean) rhs;
			// String.compareTo compares UTF-16 code units and is case-sensitive, so names starting
			// with an uppercase letter sort before names starting with a lowercase one.
			return left.getCityName().compareTo(right.getCityName());
		}
	}

}
