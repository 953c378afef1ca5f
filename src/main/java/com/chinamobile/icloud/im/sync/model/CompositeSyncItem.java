/*
 * A sync item keyed by two ints and two labels. The code and the protocol are other names for
 * these ints, and equality combines them with the superclass's own check.
 */
package com.chinamobile.icloud.im.sync.model;

public class CompositeSyncItem extends SyncItem {
	int major;
	String primaryLabel;
	int minor;
	String secondaryLabel;

	/**
	 * getCode and setCode read and write major, so the code and the major number are one value.
	 */
	@Override
	public int getCode() {
		return this.major;
	}

	@Override
	public void setCode(int code) {
		this.major = code;
	}

	public int getMinor() {
		return this.minor;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	/**
	 * Both ints must match. Then each label must be equal, or both null, and only then does the
	 * superclass's equals decide.
	 */
	public boolean equals(Object object) {
		if(object instanceof CompositeSyncItem){
			CompositeSyncItem other = (CompositeSyncItem)object;
			if ((this.major != other.major)
					|| (this.minor != other.minor)) {
				return false;
			}
			if (this.secondaryLabel != null) {
				if (!this.secondaryLabel.equals(
						other.secondaryLabel)) {
					return false;
				}
			} else if (other.secondaryLabel != null) {
				return false;
			}
			if (this.primaryLabel != null) {
				if (!this.primaryLabel.equals(
						other.primaryLabel)) {
					return false;
				}
			} else if (other.primaryLabel != null) {
				return false;
			}
			return super.equals(other);
		}
		return false;
	}

	public int hashCode() {
		// Sums the superclass hash with the same fields that equals compares; a null label adds
		// nothing.
		int i = super.hashCode() + this.major + this.minor;
		if (this.primaryLabel != null) {
			i += this.primaryLabel.hashCode();
		}
		if (this.secondaryLabel != null) {
			i += this.secondaryLabel.hashCode();
		}
		return i;
	}

	/**
	 * The protocol and the minor number share one field, so setProtocol also changes what getMinor
	 * returns.
	 */
	public int getProtocol() {
		return this.minor;
	}

	public void setProtocol(int protocol) {
		this.minor = protocol;
	}

	public void setData(String data) {
		this.name = data;
	}
}
