/*
 * Models one organization entry of a contact, with the company kept in the inherited name field
 * and the other parts in their own fields. Several accessor pairs alias the same storage: title
 * and jobTitle share jobTitle, while getJob, setJobDescription and getPosition/setPosition share
 * position. toString and toJson export only company, department and position, each through its own
 * path. equals and hashCode work on a different set of eight fields that leaves the company out,
 * so the export form and the identity of an entry are independent.
 */
package com.chinamobile.icloud.im.sync.model;

import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationInfo extends SyncItem {
    String label;
    String symbol;
    /**
     * Set on an organization that must not fill the editor's fixed company fields even when it
     * comes first (the editors read it under both names).
     */
    public boolean extra;
    public boolean isPrimary;
    String phoneticName;

    // 公司名称保存在 name 中
    String jobTitle;   // 职务
    String position;   // 职位
    String department; // 部门
    /**
     * Division, employee number, office location, manager and cost center take part in equals and
     * hashCode but are never written by toString or toJson.
     */
    String division;
    String employeeNumber;
    String officeLocation;
    String manager;
    String costCenter;

    public String getCompany() {
        return name;
    }

    public void setCompany(String company) {
        this.name = company;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDivision() {
        return division;
    }


    public void setDivision(String division) {
        this.division = division;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public String getOfficeLocation() {
        return officeLocation;
    }

    public void setOfficeLocation(String officeLocation) {
        this.officeLocation = officeLocation;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getCostCenter() {
        return costCenter;
    }


    @Override
    public String toString() {
        // Produces "company;department;position" with each part escaped; for name "A;B",
        // department null and position "Mgr" the result is "A\;B;;Mgr", and a null part still
        // leaves its separator.
        StringBuffer sb = new StringBuffer();

        appendEscaped(sb, name, true); // 公司名称
        appendEscaped(sb, department, true); // 部门名称
        appendEscaped(sb, position, false); // 职位

        return sb.toString();
    }

    @Override
    public JSONObject toJson() {
        try {
            // With org.json, putting a null value removes the key, so a null field is simply
            // absent from the object.
            JSONObject jo = new JSONObject();
            jo.put("company", name); // 公司名称
            jo.put("department", department); // 部门名称
            jo.put("position", position); // 职位
            return jo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Backslashes are doubled before semicolons are escaped; reversing the order would double the
     * backslash just added, e.g. "a\;" correctly becomes "a\\\;". A null value appends nothing,
     * but the separator is still added when requested.
     */
    public static void appendEscaped(StringBuffer sb, String data, boolean append_semiColon) {
        if (data != null) {
            data = data.replace("\\", "\\\\");
            data = data.replace(";", "\\;");
            sb.append(data);
        }
        if (append_semiColon) {
            sb.append(";");
        }
    }

    @Override
    public int hashCode() {
        // Folds the same eight fields that equals compares, in the same order, as a base-31
        // polynomial, so equal objects always hash alike; the company in name is ignored here as
        // well.
        int hash = 0;
        hash = hash * 31 + (department == null ? 0 : department.hashCode());
        hash = hash * 31 + (division == null ? 0 : division.hashCode());
        hash = hash * 31 + (jobTitle == null ? 0 : jobTitle.hashCode());
        hash = hash * 31 + (manager == null ? 0 : manager.hashCode());
        hash = hash * 31 + (officeLocation == null ? 0 : officeLocation.hashCode());
        hash = hash * 31 + (costCenter == null ? 0 : costCenter.hashCode());
        hash = hash * 31 + (employeeNumber == null ? 0 : employeeNumber.hashCode());
        hash = hash * 31 + (position != null ? position.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof OrganizationInfo)) return false;
        OrganizationInfo sn = (OrganizationInfo) obj;
        // The company in name, label, symbol, phoneticName, extra and isPrimary are not compared
        // and super.equals is not called, so two entries for different companies with matching
        // details are equal.
        return (department == null ? sn.department == null : department.equals(sn.department)) &&
                (division == null ? sn.division == null : division.equals(sn.division)) &&
                (jobTitle == null ? sn.jobTitle == null : jobTitle.equals(sn.jobTitle)) &&
                (manager == null ? sn.manager == null : manager.equals(sn.manager)) &&
                (officeLocation == null ? sn.officeLocation == null : officeLocation.equals(sn.officeLocation)) &&
                (costCenter == null ? sn.costCenter == null : costCenter.equals(sn.costCenter)) &&
                (employeeNumber == null ? sn.employeeNumber == null : employeeNumber.equals(sn.employeeNumber)) &&
                (position == null ? sn.position == null : position.equals(sn.position));
    }

    public String getTitle() {
        return jobTitle;
    }

    /**
     * Writes jobTitle, the same field setJobTitle sets.
     */
    public void setTitle(String title) {
        this.jobTitle = title;
    }

    public String getJob() {
        return position;
    }

    /**
     * Writes position, the field toString prints third and toJson exports as "position".
     */
    public void setJobDescription(String jobDescription) {
        this.position = jobDescription;
    }

    /**
     * Stored in its own field, unlike the company, which lives in name.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setPhoneticName(String phoneticName) {
        this.phoneticName = phoneticName;
    }
}
