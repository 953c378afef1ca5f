/*
 * Models one postal address of a contact, keeping its label in the inherited name field and each
 * address part in its own field, with several alias accessors sharing storage (neighborhood and
 * district map to area; postcode and zip map to postalCode). toString and toJson export only
 * state, area, city, street and postal code, while equals and hashCode use eight parts, adding
 * country, unit and region. getFullAddress gives a display string that prefers a preset formatted
 * address. The label, formatted address and PO box never affect equality.
 */
package com.chinamobile.icloud.im.sync.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PostalAddress extends SyncItem {
    /**
     * Read only by getFullAddress; it takes no part in equals, hashCode or either export.
     */
    String formattedAddress;
    /**
     * Only stored and returned; it takes no part in equality or export.
     */
    String pobox;

    /**
     * Region and unit count for equals and hashCode but are left out of toString and toJson; unit
     * also appears in getFullAddress.
     */
    String region;
    String unit;
    /**
     * 具体街道
     */
    String street;
    /**
     * 城市
     */
    String city;
    /**
     * Country counts for equality and leads getFullAddress, yet neither export writes it.
     */
    String country;
    String postalCode;
    /**
     * 省
     */
    String state;
    /**
     * 区
     */
    String area;

    /**
     * The label goes into the inherited name field, which equals and hashCode ignore.
     */
    public void setLabel(String label) {
        this.name = label;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        // Output is "state;area;city;street;postalCode"; for state "S", area null, city "C",
        // street "1;2 Rd" and no postal code it is "S;;C;1\;2 Rd;", since null parts keep their
        // separators and only the last part has none.
        appendEscaped(sb, state, true); // 省
        appendEscaped(sb, area, true); // 区
        appendEscaped(sb, city, true); // 城市
        appendEscaped(sb, street, true); // 具体街道
        appendEscaped(sb, postalCode, false);

        return sb.toString();
    }


    @Override
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        // Unlike OrganizationInfo, a JSONException here still returns the object with whatever
        // keys were put before the failure.
        try {
            jo.put("state", state); // 省
            jo.put("area", area); // 区
            jo.put("city", city); // 城市
            jo.put("street", street); // 具体街道
            jo.put("postal_code", postalCode);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return jo;
    }

    /**
     * Same escaping as in OrganizationInfo: backslashes are doubled first so the escape added
     * before each semicolon is not doubled in turn.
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
        // Each non-null part adds 31 times its hash, with int overflow wrapping; because addition
        // is order-free, city "X" with state null hashes the same as city null with state "X",
        // which equals still tells apart.
        int hash = 0;

        if (city != null) {
            hash += city.hashCode() * 31;
        }
        if (state != null) {
            hash += state.hashCode() * 31;
        }
        if (country != null) {
            hash += country.hashCode() * 31;
        }
        if (unit != null) {
            hash += unit.hashCode() * 31;
        }
        if (region != null) {
            hash += region.hashCode() * 31;
        }
        if (postalCode != null) {
            hash += postalCode.hashCode() * 31;
        }
        if (area != null) {
            hash += area.hashCode() * 31;
        }
        if (street != null) {
            hash += (street.hashCode()) * 31;
        }

        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof PostalAddress)) return false;
        PostalAddress pa = (PostalAddress) obj;
        // Compares exactly the eight parts that hashCode sums, keeping the two consistent.
        return (city == null ? pa.city == null : city.equals(pa.city)) &&
                (state == null ? pa.state == null : state.equals(pa.state)) &&
                (country == null ? pa.country == null : country.equals(pa.country)) &&
                (unit == null ? pa.unit == null : unit.equals(pa.unit)) &&
                (region == null ? pa.region == null : region.equals(pa.region)) &&
                (postalCode == null ? pa.postalCode == null : postalCode.equals(pa.postalCode)) &&
                (area == null ? pa.area == null : area.equals(pa.area)) &&
                (street == null ? pa.street == null : street.equals(pa.street));
    }

    public void setFormatted_address(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    /** The formatted address when one is set, else the parts joined from country to street. */
    public String getFullAddress() {
        // An empty formatted address is treated like none and falls through to the join.
        if (formattedAddress != null && formattedAddress.length() > 0) {
            return formattedAddress;
        }
        StringBuilder sb = new StringBuilder();
        // Parts are concatenated with no separator and nulls skipped, so country "CN", city "C"
        // and street "Main St" give "CNCMain St"; with every part null the result is an empty
        // string.
        for (String part : new String[]{country, state, city, area, street, unit}) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public void setNeighborhood(String neighborhood) {
        // Neighborhood is stored in area, the same field setArea and getDistrict use.
        this.area = neighborhood;
    }

    public void setPobox(String pobox) {
        this.pobox = pobox;
    }

    public void setPostcode(String postcode) {
        // Shares postalCode with setPostalCode, getPostcode and getZip.
        this.postalCode = postcode;
    }

    public String getLabel() {
        return name;
    }

    public String getDistrict() {
        return area;
    }

    public String getPobox() {
        return pobox;
    }

    public String getPostcode() {
        return postalCode;
    }

    public String getZip() {
        return postalCode;
    }
}
