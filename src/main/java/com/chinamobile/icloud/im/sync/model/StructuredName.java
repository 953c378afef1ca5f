/*
 * Holds one contact's name: the display name in the inherited name field and nine separate parts,
 * including three phonetic ones. getDisplayName and getFullName read and write the same name
 * field, and getNickname and getNickName read the same nickname. toString gives a ";"-separated
 * form that includes the display name but not the phonetic parts. equals and hashCode use the nine
 * parts and ignore the display name. So two equal items can still print differently.
 */
package com.chinamobile.icloud.im.sync.model;

/**
 * The display name is kept in the inherited name field.
 */
public class StructuredName extends SyncItem {
    /**
     * Read by both getNickname and getNickName.
     */
    String nickname;
    String middleName;
    String prefix;
    String suffix;
    String givenName;
    String familyName;
    /**
     * The phonetic parts count in equals and hashCode but not in toString, so two names that
     * differ only phonetically print the same yet are unequal.
     */
    String phoneticGivenName;
    String phoneticMiddleName;
    String phoneticFamilyName;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Same field as getFullName. It is not used in equals or hashCode, so changing it keeps an
     * item's hash.
     */
    public String getDisplayName() {
        return name;
    }

    public void setDisplayName(String displayName) {
        this.name = displayName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getPhoneticGivenName() {
        return phoneticGivenName;
    }

    public void setPhoneticGivenName(String phoneticGivenName) {
        this.phoneticGivenName = phoneticGivenName;
    }

    public String getPhoneticMiddleName() {
        return phoneticMiddleName;
    }

    public void setPhoneticMiddleName(String phoneticMiddleName) {
        this.phoneticMiddleName = phoneticMiddleName;
    }

    public String getPhoneticFamilyName() {
        return phoneticFamilyName;
    }

    public void setPhoneticFamilyName(String phoneticFamilyName) {
        this.phoneticFamilyName = phoneticFamilyName;
    }

    /**
     * Writes seven ";"-separated slots: display, family, given, middle, nickname, prefix, suffix.
     * Phonetic fields are left out. Values are not escaped here, so a ";" inside a value shifts
     * every later slot.
     */
    @Override
    public String toString() {
        // For example, display "Li Lei", family "Li", given "Lei" and all else null give "Li
        // Lei;Li;Lei;;;;".
        StringBuffer sb = new StringBuffer();

        appendValue(sb, name, true); // 显示名称
        appendValue(sb, familyName, true);
        appendValue(sb, givenName, true);
        appendValue(sb, middleName, true);
        appendValue(sb, nickname, true);
        appendValue(sb, prefix, true); // 前缀
        // The last slot gets no separator, so this method always adds exactly six ";", plus any
        // found inside the values.
        appendValue(sb, suffix, false); // 后缀

        return sb.toString();
    }

    /**
     * Null data leaves its slot empty but still gets a separator when requested.
     */
    public static void appendValue(StringBuffer sb, String data, boolean append_semiColon) {
        if (data != null)
            sb.append(data);
        if (append_semiColon) {
            sb.append(";");
        }
    }

    /**
     * Each field adds its own hash times 31 instead of chaining. Swapping given and family names
     * therefore gives the same hash, and only equals tells the two apart.
     */
    @Override
    public int hashCode() {
        // For example, family "A" with given null and given "A" with family null both give 65 * 31
        // = 2015. Sums past the int range wrap around, which does not affect equality checks.
        int hash = 0;
        hash += (familyName == null ? 0 : familyName.hashCode()) * 31;
        hash += (middleName == null ? 0 : middleName.hashCode()) * 31;
        hash += (givenName == null ? 0 : givenName.hashCode()) * 31;
        hash += (nickname == null ? 0 : nickname.hashCode()) * 31;
        hash += (phoneticFamilyName == null ? 0 : phoneticFamilyName.hashCode()) * 31;
        hash += (phoneticGivenName == null ? 0 : phoneticGivenName.hashCode()) * 31;
        hash += (phoneticMiddleName == null ? 0 : phoneticMiddleName.hashCode()) * 31;
        hash += (prefix == null ? 0 : prefix.hashCode()) * 31;
        hash += 31 * (suffix == null ? 0 : suffix.hashCode());

        return hash;
    }

    /**
     * Compares only the nine name parts; the display name in name takes no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof StructuredName)) return false;
        StructuredName sn = (StructuredName) obj;
        // Each test treats two nulls as equal, and evaluation stops at the first differing part.
        return (familyName == null ? sn.familyName == null : familyName.equals(sn.familyName)) &&
                (middleName == null ? sn.middleName == null : middleName.equals(sn.middleName)) &&
                (givenName == null ? sn.givenName == null : givenName.equals(sn.givenName)) &&
                (nickname == null ? sn.nickname == null : nickname.equals(sn.nickname)) &&
                (phoneticFamilyName == null ? sn.phoneticFamilyName == null : phoneticFamilyName.equals(sn.phoneticFamilyName)) &&
                (phoneticGivenName == null ? sn.phoneticGivenName == null : phoneticGivenName.equals(sn.phoneticGivenName)) &&
                (phoneticMiddleName == null ? sn.phoneticMiddleName == null : phoneticMiddleName.equals(sn.phoneticMiddleName)) &&
                (prefix == null ? sn.prefix == null : prefix.equals(sn.prefix)) &&
                (suffix == null ? sn.suffix == null : suffix.equals(sn.suffix));
    }

    /**
     * Alias of getDisplayName.
     */
    public String getFullName() {
        return name;
    }

    public void setFullName(String fullName) {
        this.name = fullName;
    }

    /**
     * Alias of getNickname.
     */
    public String getNickName() {
        return nickname;
    }
}
