/*
 * Adds a string key to SyncItem and makes it part of equality and hashing on top of the parent's
 * checks, while setValue writes into the inherited name field.
 */
package com.chinamobile.icloud.im.sync.model;

public class KeyedItem extends SyncItem {
    String key;

    public void setValue(String value) {
        this.name = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof KeyedItem)) return false;
        KeyedItem sv = (KeyedItem) obj;

        // A null key on this side makes the result false whatever the other item holds, so the
        // parent comparison is reached only when both keys are non-null and equal.
        if (this.key != null) {
            if (sv.key == null) return false;
            if (!this.key.equals(sv.key)) return false;
        } else {
            return false;
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();

        if (key != null)
            hash += 31 * key.hashCode();
        return hash;
    }
}
