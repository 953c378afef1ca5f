/*
 * Holds one call-log entry: a dial type and a phone number. Equality and hashing use only the
 * number, so two entries with the same number but different types count as duplicates in sets and
 * map keys.
 */
package com.velroto.superyellowpage.entity;

/**
 * 通话记录实体
 * 
 * 
 */
public class CallLogItem {

	/** 拨号类型 */
	private int type;
	/** 通话号码 */
	private String number;

	public String getNumber() {
		return number;
	}

	public int getType() {
		return type;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Type is left out so the hash agrees with equals; a null number contributes 0.
		result = prime * result + ((number == null) ? 0 : number.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CallLogItem other = (CallLogItem) obj;
		// Two entries whose numbers are both null are equal.
		if (number == null) {
			if (other.number != null)
				return false;
		} else if (!number.equals(other.number))
			return false;
		return true;
	}

}
