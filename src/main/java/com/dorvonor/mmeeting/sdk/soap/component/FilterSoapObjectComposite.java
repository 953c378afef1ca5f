/*
 * Builds the conferenceFilter element from a Filter in a fixed order: result field names, then one
 * conditions element per Condition, then the filter's own scalar properties. Conditions are
 * wrapped in ConditionSoapObjectLeaf children during CreateSoapObject. Each child appends itself
 * to the filter element before the scalar loop runs, and the completed element is attached to the
 * caller's object.
 */
package com.dorvonor.mmeeting.sdk.soap.component;

import com.dorvonor.mmeeting.sdk.entity.Condition;
import com.dorvonor.mmeeting.sdk.entity.Filter;
import com.dorvonor.mmeeting.sdk.serialization.PxmPropertyInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.ksoap2.serialization.SoapObject;

/**
 * @see Filter 
 * <br>
 * 设计模式 - 组合模式
 * <br>
 * 创建FilterSoapObject
 * 
 * */
public class FilterSoapObjectComposite extends SoapObjectComponent {
	private String node = "conferenceFilter";
	// 叶子集合.
	private ArrayList<SoapObjectComponent> children = new ArrayList<SoapObjectComponent>();
	
	public FilterSoapObjectComposite(PxmSerializable serializable) {
		super(serializable);
	}

	@Override
	public SoapObject CreateSoapObject(SoapObject soapObject) {
		Filter filter = (Filter)serializable;
		SoapObject filterSoap = new SoapObject("http://mediax.huawei.com/webservice/types", node);
		Set<String> resultFileds = filter.getResultFields();
		// A null result-field set or condition list is skipped rather than failing, and
		// addPropertyIfValue drops any null field name.
		if(resultFileds != null)
		for (Object resultField : resultFileds) {
			filterSoap.addPropertyIfValue("resultFields", resultField);
		}
		List<Condition> conditions = filter.getConditions();
		if(conditions != null)
		for (Condition con : conditions) {
			add(new ConditionSoapObjectLeaf(con));
		}
		// Running children before the property loop puts conditions first; for example, two
		// conditions and one string property give conditions, conditions, then that property.
		for (SoapObjectComponent soapObjectComponent : children) {
			soapObjectComponent.CreateSoapObject(filterSoap);
		}
		for (int i = 0; i < filter.getPropertyCount(); i++)
		{
			PxmPropertyInfo Info = filter.getProperty(i);
		   // 添加属性值.
			switch (Info.getType())
			{
				case 1:
				case 2:
				case 3:
				case 4:
				case 6:
					if(Info.getValue()!=null){
						filterSoap.addProperty(Info.getName(), Info.getValue());
					}
					break;
				default:
			}
		}
		soapObject.addProperty(node, filterSoap);
		return soapObject;
	}

	@Override
	protected void add(SoapObjectComponent component) {
		children.add(component);
	}
}
