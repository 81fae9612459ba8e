/*
 * Pairs a scan filter category with an untyped key; each Category carries a fixed integer code,
 * and the codes skip 5 and 6.
 */
package com.bratavio.beeks.sdk.domainobjects;

public class ScanRule {

    public enum Category {
        BEACON_TYPE(0), RSSI(1), EDDYSTONE_URL(2),
        SID(3), IBEACON_UUID(4), EDDYSTONE_UID(7),
        TEMPERATURE(8), RANGE(9), NOTIFY(10);

        private int mType;

        Category(int type) {
            mType = type;
        }

        public int getIntType() {
            return mType;
        }
    }

    private Category mCategory;
    /**
     * Untyped, so the key's expected type depends on the category and is not checked here.
     */
    private Object key;

    public ScanRule(Category category, Object key) {
        setCategory(category);
        setKey(key);
    }

    public Category getCategory() {
        return mCategory;
    }

    public void setCategory(Category category) {
        this.mCategory = category;
    }

    public Object getKey() {
        return key;
    }

    public void setKey(Object key) {
        this.key = key;
    }
}
