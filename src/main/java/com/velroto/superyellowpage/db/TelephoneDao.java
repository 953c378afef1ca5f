package com.velroto.superyellowpage.db;

import android.database.Cursor;

import com.velroto.superyellowpage.entity.TelephoneNum;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户电话的本地缓存，按商户ID存放
 */
public class TelephoneDao {
	private final DatabaseHelper2 helper;

	public TelephoneDao(DatabaseHelper2 helper) {
		this.helper = helper;
	}

	public List<TelephoneNum> queryAll(String shopId) {
		List<TelephoneNum> list = new ArrayList<TelephoneNum>();
		Cursor c = helper.getReadableDatabase().query(DatabaseHelper2.TABLE_TELEPHONE, null, "shop_id = ?",
				new String[] { shopId }, null, null, null);
		try {
			while (c.moveToNext()) {
				TelephoneNum num = new TelephoneNum();
				num.setTelNum(c.getString(c.getColumnIndex("tel_num")));
				num.setTelDesc(c.getString(c.getColumnIndex("tel_desc")));
				num.setTelType(c.getInt(c.getColumnIndex("tel_type")));
				list.add(num);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
