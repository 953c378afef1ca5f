/*
 * Factor entries holding an integer value that report ready at once; the String constructor parses
 * with Integer.valueOf, so a non-numeric string throws NumberFormatException.
 */
package com.d.a.storage;

public class FactorCacheEntry extends Factor {

    @Override
    public boolean isReady()
    {
        return true;
    }

    protected FactorCacheEntry(Integer oid, String key, String label) {
        this.key = key;
        this.label = label;
        this.value = oid;
    }

    protected FactorCacheEntry(String oid, String key, String label) {
        this.key = key;
        this.label = label;
        this.value = Integer.valueOf(oid);
    }

    protected FactorCacheEntry(Integer oid, String key, long index, String label) {
        this.key = key;
        this.value = oid;
        this.id = index;
        this.label = label;
        // Only this constructor, the one that also sets the id, dispatches the ready event with
        // the new entry.
        SdkCore.getCurrent().dispatchEvent("WTFactorIsReady", this);

    }
}
