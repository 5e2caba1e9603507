/*
 * Holds a country's name, its code and a growing list of key/value entries.
 */
package biz.teldelor.protocol;

public final class Country {
    private String name = "";
    private String code = "";
    private KeyValue[] entries = new KeyValue[0];
    
    public final String getName() {
        return name;
    }

    public final void setName(String aName) {
        name = aName;
    }
    
    public final String getCode() {
        return code;
    }

    public final void setCode(String aCode) {
        code = aCode;
    }
    
    public final KeyValue[] getEntries() {
        return entries;
    }
    
    /**
     * Copies into an array one longer on each call, so entries is never null and adding n entries
     * costs O(n²) copies in total.
     */
    public final void addEntry(KeyValue entry) {
        KeyValue[] tmp = entries;
        entries = new KeyValue[tmp.length + 1];
        for (int i = 0; i < tmp.length; i++)
            entries[i] = tmp[i];
        entries[tmp.length] = entry;
    }
}
