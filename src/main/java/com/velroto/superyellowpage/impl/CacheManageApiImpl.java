/*
 * Exposes the locally cached yellow-page data (recognised caller numbers, telephone lists, custom
 * menus and group deals) by forwarding each call to one of four DAOs built in the constructor.
 * Each method is a single delegation, so its results, empty cases and errors are whatever that DAO
 * returns.
 */
package com.velroto.superyellowpage.impl;

import android.content.Context;

import com.velroto.superyellowpage.CacheManageApi;
import com.velroto.superyellowpage.db.CustomDao;
import com.velroto.superyellowpage.db.DatabaseHelper2;
import com.velroto.superyellowpage.db.GrouponDao;
import com.velroto.superyellowpage.db.RecognitionTelephoneDao;
import com.velroto.superyellowpage.db.TelephoneDao;
import com.velroto.superyellowpage.entity.CustomMenu;
import com.velroto.superyellowpage.entity.Groupon;
import com.velroto.superyellowpage.entity.RecognitionTelephone;
import com.velroto.superyellowpage.entity.TelephoneNum;

import java.util.List;

/**
 * 定义在此处的接口方法，没有在AndroidManifest.xml声明权限的，
 * 请在此方法的时候的注释中注明《如：接口或类   注：需要xxx权限》
 */
public class CacheManageApiImpl implements CacheManageApi {
	private RecognitionTelephoneDao recDao;
	private TelephoneDao telDao;
	private CustomDao cusDao;
	private GrouponDao grouponDao;
	
	/**
	 * Each DAO gets its own DatabaseHelper2 built from the same context, and a null context is
	 * rejected before any helper is created.
	 */
	public CacheManageApiImpl(Context context){
		if(context == null){
			throw new IllegalArgumentException("The context should not be null");
		}
		recDao = new RecognitionTelephoneDao(new DatabaseHelper2(context));
		telDao = new TelephoneDao(new DatabaseHelper2(context));
		cusDao = new CustomDao(new DatabaseHelper2(context));
		grouponDao = new GrouponDao(new DatabaseHelper2(context));
	}

	//根据手机号码从本地缓存中读取相关商家信息
	@Override
	public RecognitionTelephone requestSingleCachedRecognitionTelephone(
			String telephone) {
		return recDao.queryByTelephone(telephone);
	}

	//查询本地所有被缓存的商家信息
	@Override
	public List<RecognitionTelephone> requestAllCachedRecognitionTelephones() {
		return recDao.queryAll();
	}

	@Override
	public List<TelephoneNum> getTelAll(String tableKey) {
		return telDao.queryAll(tableKey);
	}

	@Override
	public List<CustomMenu> getCusAll(String tableKey) {
		return cusDao.queryAll(tableKey);
	}
	
	
	public List<Groupon> getAllGrouponByShopId(String id) {
		return grouponDao.queryByShopId(id);
	}

	/**
	 * Stores the whole menu array against shopid in one DAO call and returns the DAO's int result
	 * unchanged.
	 */
	public int insertSingleRecoder(CustomMenu[] cusArray,String shopid) {		
		return cusDao.insertBatch(cusArray,shopid); 
	}
	
	/**
	 * Works like insertSingleRecoder but for group deals: the list and shopid go to GrouponDao in
	 * one batch call.
	 */
	public int insertGrouponBatch(List<Groupon> list,String shopid) {
		return grouponDao.insertBatch(list,shopid);
	}

}
