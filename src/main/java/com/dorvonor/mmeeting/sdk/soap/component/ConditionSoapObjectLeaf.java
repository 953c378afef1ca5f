/*
 * Writes one Condition as a conditions element appended to a parent; the filter builder uses it
 * for each condition in its list. Every string from getKey() becomes its own repeated key element,
 * placed before the scalar properties of types 1, 2, 3, 4 and 6.
 */
package com.dorvonor.mmeeting.sdk.soap.component;

import com.dorvonor.mmeeting.sdk.entity.Condition;
import com.dorvonor.mmeeting.sdk.serialization.PxmPropertyInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

import org.ksoap2.serialization.SoapObject;

/**
 * @see Condition 
 * <br>
 * 设计模式 - 组合模式 - 叶子节点
 * <br>
 * 创建子节点ConditionSoapObject
 * 
 * */
public class ConditionSoapObjectLeaf extends SoapObjectComponent {
	private String node = "conditions";
	
	public ConditionSoapObjectLeaf(PxmSerializable serializable) {
		super(serializable);
	}

	@Override
	public SoapObject CreateSoapObject(SoapObject soapObject) {
		Condition condition = (Condition)serializable;
		SoapObject conditionSoap = new SoapObject("http://mediax.huawei.com/webservice/types", node);
		// getKey() must not be null; an empty collection simply produces no key elements, and
		// duplicates are written once each.
		for (String k : condition.getKey()) {
			conditionSoap.addProperty("key", k);
		}
		for (int i = 0; i < condition.getPropertyCount(); i++)
		{
			PxmPropertyInfo Info = condition.getProperty(i);
		   // 添加属性值.
			switch (Info.getType())
			{
				case 1:
				case 2:
				case 3:
				case 4:
				case 6:
					if(Info.getValue()!=null){
						conditionSoap.addProperty(Info.getName(), Info.getValue());
					}
					break;
				default:
			}
		}
		soapObject.addProperty(node, conditionSoap);
		return soapObject;
	}

	@Override
	protected void add(SoapObjectComponent component) {
	}
}
