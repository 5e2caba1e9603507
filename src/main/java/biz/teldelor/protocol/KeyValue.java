/*
 * Mutable pair of strings, both empty until set, used as a Country entry.
 */
package biz.teldelor.protocol;

public final class KeyValue {
    private String key = "";
    private String value = "";
    
    public final String getKey() {
        return key;
    }

    public final void setKey(String aKey) {
        key = aKey;
    }
    
    public final String getValue() {
        return value;
    }

    public final void setValue(String aValue) {
        value = aValue;
    }
}
