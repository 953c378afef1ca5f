package com.velroto.superyellowpage.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位结果：坐标、地址和所在城市（及该城市的离线包信息）
 */
public class VelrotoLocation {
	private String cityId;
	private String cityName;
	private double latitude;
	private double longitude;
	private String address;
	private String province;
	private String district;
	private String streetName;
	private String streetNum;
	private PkgInfo pkgInfo;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public void setStreetNum(String streetNum) {
		this.streetNum = streetNum;
	}

	public PkgInfo getPkgInfo() {
		return pkgInfo;
	}

	public void setPkgInfo(PkgInfo pkgInfo) {
		this.pkgInfo = pkgInfo;
	}

	/** 位置的JSON形式，交给H5页面的getGeo/getLocation */
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("city_id", cityId);
			json.put("city_name", cityName);
			json.put("lat", latitude);
			json.put("lng", longitude);
			json.put("address", address);
			json.put("province", province);
			json.put("district", district);
			json.put("street", streetName);
			json.put("street_num", streetNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** 存入偏好设置 "addressJson" 的形式，与 toJson 相同 */
	public String getResponseJson() {
		return toJson();
	}

	@Override
	public String toString() {
		return toJson();
	}
}
