package com.dorvonor.mmeeting.sdk.entity;

import com.dorvonor.mmeeting.sdk.serialization.PxmPropertyInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

import java.util.HashSet;
import java.util.Set;

/**
 * ClassName: Condition
 * Function: 地址簿查询条件.
 */
public class Condition implements PxmSerializable {

	/**
	 * 关键字
	 */
	private Set<String> key = new HashSet<String>();
	/**
	 * 查询条件
	 */
	private String value;
	/**
	 * 查询匹配模式
	 */
	private MatchType matching;

	/**
	 * 
	 * Creates a new instance of Condition.
	 *
	 */
	public Condition() {
	}

	/**
	 * 
	 * addKey:增加查询关键字. <br/>
	 * 
	 * @param newKey
	 */
	public void addKey(String newKey) {
		// Keys live in a HashSet, so duplicates are dropped and the order sent is not the
		// insertion order.
		key.add(newKey);

	}

	/**
	 * 
	 * key.
	 * 
	 * @return the key
	 */
	public Set<String> getKey() {
		return key;
	}

	/**
	 * 
	 * matching.
	 * 
	 * @return the matching
	 */
	public MatchType getMatching() {
		return matching;
	}

	/**
	 * key is sent as a complex value (type 5) holding the whole set. matching must be set before
	 * serializing, or index 2 throws.
	 */
	@Override
	public PxmPropertyInfo getProperty(int index) {
		PxmPropertyInfo info = new PxmPropertyInfo();

		switch (index) {
		case 0:
			info.setName("key");
			info.setValue(this.key);
			info.setType(5);

			break;

		case 1:
			info.setName("value");
			info.setValue(this.value);
			info.setType(1);

			break;

		case 2:
			info.setName("matching");
			info.setValue(this.matching.toString());
			info.setType(1);

			break;

		default:
			break;
		}

		return info;
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	/**
	 * 
	 * value.
	 * 
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * 
	 * matching.
	 * 
	 * @param matching
	 *            the matching to set
	 */
	public void setMatching(MatchType matching) {
		this.matching = matching;
	}

	/**
	 * Only outbound; incoming values are never applied.
	 */
	@Override
	public void setProperty(int index, Object value) {
		// NA
	}

	/**
	 * 
	 * value.
	 * 
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

}
