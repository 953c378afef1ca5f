package com.velroto.superyellowpage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velroto.superyellowpage.entity.RecognitionTelephone;

import java.util.ArrayList;
import java.util.List;

/**
 * 号码识别结果的本地缓存，按号码存放
 */
public class RecognitionTelephoneDao {
	private final DatabaseHelper2 helper;

	public RecognitionTelephoneDao(DatabaseHelper2 helper) {
		this.helper = helper;
	}

	public void insert(RecognitionTelephone rt) {
		ContentValues values = new ContentValues();
		values.put("tel", rt.getTel());
		values.put("shop_id", rt.getShopId());
		values.put("name", rt.getName());
		values.put("logo", rt.getLogo());
		values.put("flag", rt.getFlag());
		values.put("flag_num", rt.getFlagNum());
		values.put("location", rt.getLocation());
		helper.getWritableDatabase().insertWithOnConflict(DatabaseHelper2.TABLE_RECOGNITION, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public RecognitionTelephone queryByTelephone(String tel) {
		List<RecognitionTelephone> list = query("tel = ?", new String[] { tel });
		return list.isEmpty() ? null : list.get(0);
	}

	public List<RecognitionTelephone> queryAll() {
		return query(null, null);
	}

	private List<RecognitionTelephone> query(String selection, String[] args) {
		List<RecognitionTelephone> list = new ArrayList<RecognitionTelephone>();
		Cursor c = helper.getReadableDatabase().query(DatabaseHelper2.TABLE_RECOGNITION, null, selection, args,
				null, null, null);
		try {
			while (c.moveToNext()) {
				RecognitionTelephone rt = new RecognitionTelephone();
				rt.setTel(c.getString(c.getColumnIndex("tel")));
				rt.setShopId(c.getString(c.getColumnIndex("shop_id")));
				rt.setName(c.getString(c.getColumnIndex("name")));
				rt.setLogo(c.getString(c.getColumnIndex("logo")));
				rt.setFlag(c.getString(c.getColumnIndex("flag")));
				rt.setFlagNum(c.getInt(c.getColumnIndex("flag_num")));
				rt.setLocation(c.getString(c.getColumnIndex("location")));
				list.add(rt);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
