package com.yx.association.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yx.association.bean.ActivityCategoryInfo;
import com.yx.association.bean.ActivitySearchCondition;
import com.yx.association.common.Constants;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolActivitySearchCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity categories of the current community, in the activityCategory table. They come
 * from the search conditions, which are also kept in Constants.conditions for the activity list
 * filters.
 */
public class ActivityCategoryDataBase {

	private static final String tableName = "activityCategory";

	/**创建活动类别表**/
	public static String createCategoryTable(SQLiteDatabase db){
		// The autoincrement id keeps insertion order, and getCategories sorts by it to give the
		// server's order.
		String sqlCategory = "create table if not exists " + tableName + " ( id integer primary key autoincrement, "
				+ "category_id varchar(50), category_name varchar(100) );";
		db.execSQL(sqlCategory);
		return tableName;
	}

	/**所有活动类别，按服务器给的顺序**/
	public static List<ActivityCategoryInfo> getCategories(SQLiteDatabase db){
		List<ActivityCategoryInfo> list = new ArrayList<ActivityCategoryInfo>();
		Cursor cursor = db.rawQuery("select * from " + tableName + " order by id asc;", new String[]{});
		while (cursor.moveToNext()) {
			ActivityCategoryInfo category = new ActivityCategoryInfo();
			category.setCategory_id(cursor.getString(cursor.getColumnIndex("category_id")));
			category.setCategory_name(cursor.getString(cursor.getColumnIndex("category_name")));
			list.add(category);
		}
		// The list is empty if no conditions have been saved yet.
		cursor.close();
		return list;
	}

	/**
	 * Each category row of the conditions is one {category_id: category_name} entry. The "全部"
	 * row is a filter choice, not a category, so it is not stored. The old categories are
	 * replaced only when the request succeeds.
	 */
	private static void saveCategories(SQLiteDatabase db, List<Map<String, String>> categories){
		// Clearing first removes categories the server no longer sends, so the table matches the
		// latest response.
		db.execSQL("delete from " + tableName + " ;");
		for(Map<String, String> row : categories){
			// A row may hold several entries, and each entry becomes its own category.
			for(Map.Entry<String, String> entry : row.entrySet()){
				// The match is on the name, not the key, so the "全部" entry is skipped whatever id
				// it carries.
				if(entry.getValue().equals("全部"))
					continue;
				ContentValues cv = new ContentValues();
				cv.put("category_id", entry.getKey());
				cv.put("category_name", entry.getValue());
				db.insert(tableName, null, cv);
			}
		}
	}

	/**获取活动筛选条件并保存活动类别**/
	public static void getSearchCondition(Context context){
		ProtocolActivitySearchCondition protocol = new ProtocolActivitySearchCondition(context);
		protocol.fetch(new BaseProtocol.BaseRequestCallBack<ActivitySearchCondition>() {
			@Override
			public void onRequestSuccess(ActivitySearchCondition conditions, String successMessage) {
				// This is set before the categories are written, so the filters see the new
				// conditions at once.
				Constants.conditions = conditions;
				saveCategories(SqliteManager.db, conditions.getCategory());
			}
		});
	}
}
