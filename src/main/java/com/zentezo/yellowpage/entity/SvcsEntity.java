package com.zentezo.yellowpage.entity;

import java.io.Serializable;

/**
 * One row of a service list: type 0 a service, 1 a common number, 2 a section header (typeName).
 */
public class SvcsEntity implements Serializable {

	private int type;
	private String typeName = "";
	private ServiceEntity serviceEntity;
	private NumberEntity numberEntity;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public ServiceEntity getServiceEntity() {
		return serviceEntity;
	}

	public void setServiceEntity(ServiceEntity serviceEntity) {
		this.serviceEntity = serviceEntity;
	}

	public NumberEntity getNumberEntity() {
		return numberEntity;
	}

	public void setNumberEntity(NumberEntity numberEntity) {
		this.numberEntity = numberEntity;
	}
}
