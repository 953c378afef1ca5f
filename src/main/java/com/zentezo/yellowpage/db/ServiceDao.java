package com.zentezo.yellowpage.db;

import android.content.Context;

import com.zentezo.yellowpage.entity.ServiceEntity;
import com.zentezo.yellowpage.parser.IndexParser;

import java.util.ArrayList;

/** Services of the index, by catalog, by category ("near") and by the quick-service flag. */
public class ServiceDao {

	private static ServiceDao instance;
	private final YellowPageDb db;

	private ServiceDao(Context context) {
		db = YellowPageDb.getInstance(context);
	}

	public static synchronized ServiceDao getInstance(Context context) {
		if (instance == null || instance.db != YellowPageDb.getInstance(context)) {
			instance = new ServiceDao(context);
		}
		return instance;
	}

	public void save(ServiceEntity service, String json) {
		db.put("service", service.getId(), service.getCatalogId(), service.getName(), json);
	}

	public ArrayList<ServiceEntity> findByCatalogId(String catalogId) {
		return toServices(db.find("service", "parent", "=", catalogId));
	}

	public ArrayList<ServiceEntity> findByCategory(String category) {
		ArrayList<ServiceEntity> result = new ArrayList<ServiceEntity>();
		for (ServiceEntity service : toServices(db.all("service"))) {
			if (category.equals(service.getCategory())) {
				result.add(service);
			}
		}
		return result;
	}

	public ArrayList<ServiceEntity> findByQuick(String flag) {
		ArrayList<ServiceEntity> result = new ArrayList<ServiceEntity>();
		for (ServiceEntity service : toServices(db.all("service"))) {
			if (flag.equals(service.getQuick())) {
				result.add(service);
			}
		}
		return result;
	}

	private static ArrayList<ServiceEntity> toServices(ArrayList<String> rows) {
		ArrayList<ServiceEntity> result = new ArrayList<ServiceEntity>();
		for (String json : rows) {
			result.add(IndexParser.toService(json));
		}
		return result;
	}
}
