/*
 * Describes a query filter made of match conditions, wanted result fields, sort field and
 * direction, and paging. Callers fill it through the setters and add methods, and the Pxm
 * serializer then reads it out as five indexed properties. setProperty ignores its arguments, so
 * serialized data does not change a Filter.
 */
package com.dorvonor.mmeeting.sdk.entity;

import com.dorvonor.mmeeting.sdk.serialization.PxmPropertyInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Filter implements PxmSerializable {
    public Filter() {
        this.resultFields = new HashSet<String>();
        this.conditions = new ArrayList<Condition>();
        // Page size starts at Integer.MAX_VALUE (2147483647), so a filter whose size is never set
        // puts every result on one page. pageIndex keeps its default of 0.
        this.pageSize = 2147483647;
    }

    public void addConditions(Condition condition) {
        this.conditions.add(condition);
    }

    /**
     * Result fields are kept in a HashSet, so adding "name" twice stores it once, and iteration
     * order need not follow insertion order.
     */
    public void addResultFields(String resultField) {
        this.resultFields.add(resultField);
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller show up in what
     * getProperty later hands out. The same holds for getResultFields.
     */
    public List<Condition> getConditions() {
        return this.conditions;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    /**
     * Indices 0–4 must stay in step with getPropertyCount's 5. Any other index falls to default
     * and returns an unfilled PxmPropertyInfo.
     */
    public PxmPropertyInfo getProperty(int index)
  {
    PxmPropertyInfo propertyInfo = new PxmPropertyInfo();
    switch (index)
    {
    default:
      break;
    case 0:
      propertyInfo.setName("conditions");
      propertyInfo.setValue(this.conditions);
      propertyInfo.setType(5);
      break;
    case 1:
      propertyInfo.setName("isAscend");
      propertyInfo.setValue(this.isAscend);
      propertyInfo.setType(6);
      break;
    case 2:
      propertyInfo.setName("sortField");
      propertyInfo.setValue(this.sortField);
      propertyInfo.setType(6);
      break;
    case 3:
      propertyInfo.setName("resultFields");
      propertyInfo.setValue(this.resultFields);
      propertyInfo.setType(5);
      break;
    case 4:
      propertyInfo.setName("pageSize");
      propertyInfo.setValue(this.pageSize);
      propertyInfo.setType(2);
    }
    return propertyInfo;
  }

    public int getPropertyCount() {
        return 5;
    }

    public Set<String> getResultFields() {
        return this.resultFields;
    }

    public String getSortField() {
        return this.sortField;
    }

    public boolean isAscend() {
        return this.isAscend;
    }

    public void setAscend(boolean isAscend) {
        this.isAscend = isAscend;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setProperty(int index, Object value) {
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    private List<Condition> conditions;
    private boolean isAscend;
    private int pageIndex;
    private int pageSize;
    private Set<String> resultFields;
    private String sortField;
}
