/*
 * Models one contact value, such as a phone number or text, held in the inherited name field
 * beside a second string name2 that setLabel also writes. Many accessors are aliases: getValue,
 * getNumber, getPhoneNumber, getText and getDisplayNumber all read name, and isPrimary, isMajor
 * and isDefault all read primary. Equality and hashing build on SyncItem's and add name2. The
 * flags, SIM id and extra value are left out of both.
 */
package com.chinamobile.icloud.im.sync.model;

import java.io.Serializable;

/**
 * The value is kept in the inherited name field.
 */
public class ActivatableItem extends SyncItem implements Serializable {

    /**
     * setPrimary and setMajor both write this one flag, so a value set through either is seen by
     * isPrimary, isMajor and isDefault alike.
     */
    boolean primary;
    boolean verified;
    int simId;
    String extraValue;


    /**
     * Neither active nor the other flags are used by equals or hashCode here, so changing them
     * leaves an item's hash unchanged.
     */
    boolean active;
    String name2;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getValue() {
        return name;
    }

    public void setValue(String value) {
        this.name = value;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    /**
     * name2 must match, with two nulls counting as a match, before the shared fields are compared
     * by super.equals. The active flag is never compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof ActivatableItem)) return false;
        ActivatableItem at = (ActivatableItem) obj;

        // name2 is checked first, so a label mismatch returns false before super.equals runs.
        if (this.name2 != null) {
            if (at.name2 == null) return false;
            if (!this.name2.equals(at.name2)) return false;
        } else {
            if (at.name2 != null) return false;
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Adds 31 times the name2 hash, and a null name2 adds nothing, which agrees with equals
        // treating two nulls as a match.
        int c = super.hashCode();

        if (name2 != null) {
            c += name2.hashCode() * 31;
        }

        return c;
    }

    /**
     * Chains code, name and name2. For example, code 1 with null name and name2 gives 1*31*31 =
     * 961.
     */
    public int combinedHash() {
        // Unlike hashCode, this never calls super.hashCode and uses only code, name and name2.
        int hash = code;
            hash = hash * 31 + (name == null ? 0 : name.hashCode());
            hash = hash * 31 + (name2 == null ? 0 : name2.hashCode());

        return hash;
    }

    public String getNumber() {
        return name;
    }

    public void setNumber(String number) {
        this.name = number;
    }

    public String getPhoneNumber() {
        return name;
    }

    public String getText() {
        return name;
    }

    public String getDisplayNumber() {
        return name;
    }

    /** The contact's main (primary) number. */
    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public boolean isMajor() {
        return primary;
    }

    public void setMajor(boolean major) {
        this.primary = major;
    }

    public boolean isDefault() {
        return primary;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * The label goes into name2, so it takes part in equals and hashCode.
     */
    public void setLabel(String label) {
        this.name2 = label;
    }

    public void setSimId(int simId) {
        this.simId = simId;
    }

    public String getExtraValue() {
        return extraValue;
    }

    public void setExtraValue(String extraValue) {
        this.extraValue = extraValue;
    }
}
